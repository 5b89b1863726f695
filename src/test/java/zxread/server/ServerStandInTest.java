package zxread.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class ServerStandInTest {
    private static final String SEED_USER = "zx0000000000000000000000000000seed";

    @Test
    public void cipherAgreesWithTheContract() {
        // openssl enc -aes-128-ecb -K $(echo -n zxyd_pwd | md5sum) | base64
        assertEquals("zMol8IOHjrv2OoImPAJDRA==", State.encode("zxyd_pwd", "123456"));
        assertEquals("123456", State.decode("zxyd_pwd", "zMol8IOHjrv2OoImPAJDRA=="));
        assertNull(State.decode("zxyd_pwd", "not base64 at all"));
        // echo -n com.galvitro.zxread | md5sum: the task token
        assertEquals("d7d60127c4e266d1cab53a56fe9534e1", new State(State.readSeed()).token);
    }

    @Test
    public void listCursorsGiveNewerOnDownAndTheNextPageOnUp() throws Exception {
        // the running server is the one the app's tests in this JVM use: it stays up
        ServerStandIn server = ServerStandIn.start(0);
        assertSame(server, ServerStandIn.start(0));
        JsonObject first = list(server, "down", 1, new JsonArray());
        JsonArray cursor = first.getAsJsonArray("last_req");
        assertEquals("为您推荐3条新内容", first.get("tip").getAsString());
        assertEquals("1001", cursor.get(0).getAsJsonObject().get("filter_id").getAsString());
        JsonObject up = list(server, "up", 2, cursor);
        assertEquals("1004", up.getAsJsonArray("datas").get(0).getAsJsonObject().get("art_id").getAsString());
        assertEquals(cursor, up.getAsJsonArray("last_req"));
        assertEquals(0, list(server, "down", 2, cursor).getAsJsonArray("datas").size());
    }

    @Test
    public void commentPagesReportThePageServedAndStopAtTheLast() {
        State state = new State(State.readSeed());
        JsonObject add = pars("art_id", "1001", "content", "c");
        for (int i = 0; i < 11; i++) state.call("COMMENT_ONE_ADD", add);
        JsonObject page2 = state.call("COMMENT_ONE_GET", pars("art_id", "1001", "page", "2", "pagesize", "10"));
        assertEquals(2, page2.getAsJsonArray("datas").size());
        assertEquals(2, page2.getAsJsonObject("next").get("page").getAsInt());
        JsonObject page3 = state.call("COMMENT_ONE_GET", pars("art_id", "1001", "page", "3", "pagesize", "10"));
        assertEquals(0, page3.getAsJsonArray("datas").size());
        assertEquals(2, page3.getAsJsonObject("next").get("page").getAsInt());
    }

    private static JsonObject pars(String... kv) {
        JsonObject p = State.obj("openid", SEED_USER);
        for (int i = 0; i < kv.length; i += 2) p.addProperty(kv[i], kv[i + 1]);
        return State.obj("pars", p);
    }

    private static JsonObject list(ServerStandIn server, String action, int page, JsonArray cursor) throws Exception {
        JsonObject jdata = State.obj("pars", State.obj("art_type", "1", "openid", SEED_USER, "page", page, "touch_action", action, "last_req", cursor));
        HttpURLConnection c = (HttpURLConnection) new URL(server.appUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("opttype=ART_LIST&jdata=" + URLEncoder.encode(jdata.toString(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        return State.G.fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }
}
