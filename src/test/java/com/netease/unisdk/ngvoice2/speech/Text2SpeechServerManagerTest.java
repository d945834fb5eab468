package com.netease.unisdk.ngvoice2.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.TextToSpeechServerCallback;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class Text2SpeechServerManagerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /** What one request answered; done counts down on its first answer. */
    private static final class Answers implements TextToSpeechServerCallback {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onResult(int code, String msg, String filePath) {
            got.add(code + " " + msg + " " + filePath);
            done.countDown();
        }
    }

    private static Answers send(String text, String fileName) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Answers answers = new Answers();
        Text2SpeechServerManager.getInstance().sendTextToServer(context, text, "en", fileName, answers);
        return answers;
    }

    private static byte[] http(String url, String postBody) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void serverSpeechIsDownloadedAndSavedWhole() throws Exception {
        // NgVoiceSettings may have been loaded (its url fixed) by another test before the server ran
        NgVoiceSettings.url = server.url() + "tts";
        Answers answers = send("Welcome home", "welcome.mp3");
        assertTrue(answers.done.await(10, TimeUnit.SECONDS));
        String path = answers.got.get(0).substring("0 success ".length());
        assertEquals("0 success " + path, answers.got.get(0));
        assertTrue(path.endsWith("welcome.mp3"));

        String reply = new String(http(NgVoiceSettings.url, "{\"text\":\"Welcome home\",\"language\":\"en\"}"), StandardCharsets.UTF_8);
        byte[] served = http(new JSONObject(reply).getJSONObject("data").getString("url"), null);
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void serverRefusalIsAnsweredWith12AndItsMessage() throws Exception {
        NgVoiceSettings.url = server.url() + "tts";
        Answers answers = send("", null);
        assertTrue(answers.done.await(10, TimeUnit.SECONDS));
        assertEquals("[12 text is empty ]", answers.got.toString());
    }

    /** A server of this test's own on this machine, answering every path, and the voice module pointed at it. */
    private static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        NgVoiceSettings.url = "http://127.0.0.1:" + http.getAddress().getPort() + "/tts";
        return http;
    }

    @Test
    public void speechFileThatCannotBeDownloadedIsAnswered12() throws Exception {
        HttpServer lost = serve(exchange -> {
            byte[] reply = ("{\"error_code\":0,\"data\":{\"url\":\"" + NgVoiceSettings.url.replace("/tts", "/gone.mp3") + "\"}}").getBytes(StandardCharsets.UTF_8);
            boolean tts = exchange.getRequestURI().getPath().equals("/tts");
            exchange.sendResponseHeaders(tts ? 200 : 404, tts ? reply.length : -1);
            if (tts) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        try {
            Answers answers = send("Lost", null);
            assertTrue(answers.done.await(10, TimeUnit.SECONDS));
            assertEquals("[12 download file fail ]", answers.got.toString());
        } finally {
            lost.stop(0);
        }
    }

    @Test
    public void requestWhileAnotherRunsIsAnswered13AndNotSent() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final CountDownLatch entered = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = serve(exchange -> {
            requests.incrementAndGet();
            entered.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            Answers first = send("first", null);
            assertTrue(entered.await(10, TimeUnit.SECONDS));
            Answers second = send("second", null);
            assertTrue(second.done.await(10, TimeUnit.SECONDS));
            release.countDown();
            assertTrue(first.done.await(10, TimeUnit.SECONDS));
            Thread.sleep(300);
            assertEquals("[12 http fail ]", first.got.toString());
            assertEquals("[13 already running task ]", second.got.toString());
            assertEquals(1, requests.get());
        } finally {
            release.countDown();
            slow.stop(0);
        }
    }
}
