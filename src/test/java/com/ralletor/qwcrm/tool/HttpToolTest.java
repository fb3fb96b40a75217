/*
 * Tests HttpTool's GET and POST helpers against a throwaway local HTTP server, checking charset
 * decoding, line joining, form encoding and the results on failure. Each test starts the server
 * through serve, which keeps it in a field so the After method can stop it.
 */
package com.ralletor.qwcrm.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpToolTest {

	private HttpServer server;

	private String serve(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, which the returned URL reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getDecodesTheBodyWithTheCharsetAndJoinsItsLines() throws IOException {
		String text = "第一行\n第二行\r\nend";
		// The same text is encoded as GBK for the /gbk path and as UTF-8 otherwise, so the call
		// without a charset passes only if HttpGet decodes it as UTF-8.
		String url = serve(exchange -> reply(exchange,
				text.getBytes(exchange.getRequestURI().getPath().equals("/gbk") ? "GBK" : "UTF-8")));
		// Both "\n" and "\r\n" disappear in the expected value, because lines are joined with no
		// separator.
		assertEquals("第一行第二行end", HttpTool.HttpGet(url + "gbk", "GBK"));
		assertEquals("第一行第二行end", HttpTool.HttpGet(url));
	}

	@Test
	public void postSendsTheEncodedFormAndReturnsEachLineWithTheSeparator() throws IOException {
		// ISO-8859-1 maps each byte to one char, so the handler echoes the raw request body
		// unchanged and appends a second line.
		String url = serve(exchange -> reply(exchange,
				(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1) + "\nend")
						.getBytes(StandardCharsets.ISO_8859_1)));
		Map<String, String> params = new LinkedHashMap<>();
		params.put("name", "张三");
		params.put("note", "a b");
		String separator = System.getProperty("line.separator");
		// The GBK bytes of 张三 are percent-encoded and the space becomes a plus sign; each returned
		// line ends with the platform separator.
		assertEquals("name=%D5%C5%C8%FD&note=a+b" + separator + "end" + separator,
				HttpTool.HttpPost(url, params, "GBK"));
		// An empty map sends an empty body, so only a blank first line and "end" come back.
		assertEquals(separator + "end" + separator, HttpTool.HttpPost(url, new LinkedHashMap<>(), "GBK"));
	}

	@Test
	public void failuresGiveAnEmptyGetAndANullPost() throws IOException {
		String url = serve(exchange -> reply(exchange, new byte[0]));
		// Stopping the server first makes both calls fail to connect.
		server.stop(0);
		assertEquals("", HttpTool.HttpGet(url));
		assertNull(HttpTool.HttpPost(url, new LinkedHashMap<>()));
	}
}
