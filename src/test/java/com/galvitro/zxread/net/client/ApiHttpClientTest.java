package com.galvitro.zxread.net.client;

import static org.junit.Assert.assertEquals;

import com.galvitro.zxread.net.response.MineInfoResponse;
import com.galvitro.zxread.net.response.ShareInfoResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiHttpClientTest {
    private static HttpServer server;
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private static volatile String reply;
    private static String appUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        appUrl = System.getProperty("zxread.appUrl");
        System.setProperty("zxread.appUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/zxyd/call.action");
        ApiHttpClient.getInstance().init();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // the app's tests that run later in this JVM find their own server again
        if (appUrl == null) System.clearProperty("zxread.appUrl");
        else System.setProperty("zxread.appUrl", appUrl);
    }

    @Test
    public void formCallPostsOpttypeAndJdataToAppUrl() throws Exception {
        reply = "{\"ret\":\"ok\",\"datas\":{\"userInfo\":{\"info\":{\"username\":\"读者\"}}}}";
        MineInfoResponse response = ApiHttpClient.getInstance().getApiService()
                .getMineInfoData("INF_ME", "{\"pars\":{\"openid\":\"u1\"}}").blockingFirst();

        assertEquals("读者", response.getDatas().getUserInfo().getInfo().getUsername());
        String request = URLDecoder.decode(requests.take(), "UTF-8");
        assertEquals("POST /zxyd/call.action application/x-www-form-urlencoded "
                + "opttype=INF_ME&jdata={\"pars\":{\"openid\":\"u1\"}}", request);
    }

    @Test
    public void rawJsonCallPostsTheJsonAsBody() throws Exception {
        reply = "{\"umengShareId\":\"a,b\"}";
        String json = "{\"openid\":\"u1\",\"code\":\"C007\",\"ce\":\"android\"}";
        ShareInfoResponse response = ApiHttpClient.getInstance().getApiService().getShareInfoData(json).blockingFirst();

        assertEquals("a,b", response.getUmengShareId());
        assertEquals("POST /zxyd/call.action application/json " + json, requests.take());
    }
}
