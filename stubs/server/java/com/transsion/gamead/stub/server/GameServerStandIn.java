// Stand-in for the game server: a MockWebServer on loopback answering POST /app/coldStart and
// POST /ad/v2/list from stubs/server/data (wrapped as {"code":0,"message":"ok","data":...}) and
// serving the float ads' images from there.
package com.transsion.gamead.stub.server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameServerStandIn {
    private static final Path DATA = Paths.get("stubs/server/data");
    private final MockWebServer server = new MockWebServer();
    private final Map<String, BlockingQueue<RecordedRequest>> requests = new ConcurrentHashMap<>();
    private String base;

    /** Starts on a loopback port and points "gamecore.base_url" at it. */
    public static GameServerStandIn start() throws IOException {
        final GameServerStandIn s = new GameServerStandIn();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.answer(request);
            }
        });
        s.server.start(InetAddress.getLoopbackAddress(), 0);
        s.base = "http://" + s.server.getHostName() + ":" + s.server.getPort();
        System.setProperty("gamecore.base_url", s.base + "/");
        return s;
    }

    public void shutdown() throws IOException {
        System.clearProperty("gamecore.base_url");
        server.shutdown();
    }

    /** The next request to path, waiting up to 10 s; null if none came. */
    public RecordedRequest takeRequest(String path) throws InterruptedException {
        return queue(path).poll(10, TimeUnit.SECONDS);
    }

    private BlockingQueue<RecordedRequest> queue(String path) {
        requests.putIfAbsent(path, new LinkedBlockingQueue<RecordedRequest>());
        return requests.get(path);
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        queue(path).add(request);
        try {
            if (path.equals("/app/coldStart")) return wrap("coldStart.json");
            if (path.equals("/ad/v2/list")) return wrap("adList.json");
            Path image = DATA.resolve(path.substring(1));
            if (path.endsWith(".png") && Files.isRegularFile(image)) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Files.readAllBytes(image)));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse wrap(String file) throws IOException {
        String data = new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":0,\"message\":\"ok\",\"data\":" + data.replace("{server}", base) + "}");
    }
}
