/*
 * Checks login, the account's service lists and the opening of public and private scenes against a
 * local OnlineServer that each test starts with its own identity and password "secret". Before
 * each test the static OLAccountManager instance is cleared through reflection, so the manager is
 * built anew for the current Robolectric application. The login helpers read their callback's
 * result as soon as loginWithUsernameComplete returns, so the tests expect the callbacks to have
 * run by then. The last test ages the stored login time in shared preferences to force a second
 * login when a private scene is opened.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.torrerio.online.OnlineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(HttpClientTestRunner.class)
public class OnlineTest {
    /**
     * One layer, so a City scene shows a single layer; MALL's two layers are what the
     * private-scene test counts.
     */
    static final String CITY = "<Scene name=\"City\"><Layer name=\"Blocks\" type=\"1\"/></Scene>";
    static final String MALL = "<Scene name=\"Mall\"><Layer name=\"Shops\" type=\"1\"/><Layer name=\"Halls\" type=\"1\"/></Scene>";
    /**
     * Scene URLs are the service URL plus "/realspace"; the list and open assertions compare
     * against these exact strings.
     */
    static final String CITY_URL = OnlineServer.serviceUrl("city") + "/realspace";
    static final String MALL_URL = OnlineServer.serviceUrl("mall") + "/realspace";
    OnlineServer server;
    OLAccountManager account;
    Application app;

    @Before
    public void setUp() throws Exception {
        // The server starts before the manager is rebuilt, so the new manager meets a running
        // service.
        server = start("alice", "alice@mail.example");
        // a new app: the account manager is made anew for it, as at an app's start
        Field instance = OLAccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        account = OLAccountManager.getInstance(app);
    }

    /**
     * Returns a declared field made accessible, used to read StrictMode internals that have no
     * public getter.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static OnlineServer start(String nickname, String email) throws Exception {
        OnlineServer server = OnlineServer.start(nickname, email, "secret");
        // The City service gets three scenes (City, Port, Old Town) by renaming CITY, so the scene
        // list test sees size 3 with "Port" at index 1.
        server.addPublicService("REALSPACE", "12-City_android", "city").scene("City", CITY).scene("Port", CITY.replace("City", "Port"))
                .scene("Old Town", CITY.replace("City", "Old Town"));
        // The Desk, MAP and map_ entries must stay out of the lists: the first test expects only
        // City_android among public services and only Mall_android among private ones.
        server.addPublicService("REALSPACE", "13-Desk", "desk");
        server.addPublicService("MAP", "14-Roads_android", "roads");
        server.addData("notes.udb");
        server.addPrivateService("realspace_Mall_android", "mall").scene("Mall", MALL);
        server.addPrivateService("map_Other_android", "other");
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
        // the app that set its leak policy is gone; later tests are other apps
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    static String login(String user, String password) throws Exception {
        // A one-element array lets the anonymous callback write the result; "none" comes back if
        // neither callback has run before the call returns.
        final String[] result = {"none"};
        OLAccountManager.loginWithUsernameComplete(user, password, new OLAccountManager.LoginCallBackListenner() {
            public void onSuccess(String message) {
                result[0] = "success";
            }

            public void onFailure(String error) {
                result[0] = "failure";
            }
        });
        return result[0];
    }

    @Test
    public void theRightPasswordLogsInAndFillsTheListsAWrongOneFails() throws Exception {
        assertEquals("failure", login("alice", "wrong"));
        assertEquals("success", login("alice", "secret"));
        // No stored preference value may equal the plain password.
        assertFalse(app.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE).getAll().containsValue("secret"));
        // The VM policy left after login must not carry the death penalty bit, read from
        // StrictMode's private constant and the policy's mask.
        int death = field(StrictMode.class, "PENALTY_DEATH").getInt(null);
        assertEquals(0, field(StrictMode.VmPolicy.class, "mask").getInt(StrictMode.getVmPolicy()) & death);
        assertEquals(List.of(MALL_URL), account.getPrivateServiceList());
        // Names are expected with their prefix cut off: "realspace_Mall_android" becomes
        // "Mall_android" and "12-City_android" becomes "City_android".
        assertEquals(List.of("Mall_android"), account.getPrivateServiceNameList());
        assertEquals("alice", account.getNickname());
        assertEquals("alice@mail.example", account.getUserName());
        final String[] result = {null};
        account.publicServiceWithCompletion(new OLAccountManager.LoginCallBackListenner() {
            public void onSuccess(String message) {
                result[0] = "success";
            }

            public void onFailure(String error) {
                result[0] = error;
            }
        });
        assertEquals("success", result[0]);
        assertEquals(List.of(CITY_URL), account.getpublicServiceList());
        assertEquals(List.of("City_android"), account.getpublicServiceNameList());

        // Reading the account back loads a non-empty key while logged in; after logout the same
        // read leaves it as "".
        OLAccountManager.readAccount();
        assertFalse(OLAccountManager.OnlineKey.isEmpty());
        account.logout();
        OLAccountManager.readAccount();
        assertEquals("", OLAccountManager.OnlineKey);
    }

    @Test
    public void anEmailIsLookedUpByEmailAndANameByNickname() throws Exception {
        // Restarts the server with bob's identity so that both his email and his nickname can be
        // tried, and each success adds to the server's count of 2.
        server.stop();
        server = start("bob", "bob@mail.example");
        assertEquals("success", login("bob@mail.example", "secret"));
        assertEquals("bob", account.getNickname());
        assertEquals("bob@mail.example", account.getUserName());
        assertEquals("success", login("bob", "secret"));
        assertEquals(2, server.logins());
    }

    @Test
    public void theScenesOfAServiceAreListedAndOpen() {
        Scene scene = new SceneHost().createSurface(800, 600).scene();
        assertTrue(scene.open(CITY_URL, "City"));
        assertEquals(CITY_URL, scene.getUrl());
        assertEquals("Blocks", scene.getLayers().get(0).getName());
        assertTrue(scene.open(CITY_URL, "Port", "default"));
        assertEquals("Port", scene.getName());
        assertTrue(scene.open(CITY_URL, "Old Town"));
        // An unknown scene name and a private service's URL both make the plain open return false.
        assertFalse(scene.open(CITY_URL, "Nowhere"));
        assertFalse(scene.open(MALL_URL, "Mall"));

        SceneServicesList list = new SceneServicesList();
        assertTrue(list.load(CITY_URL));
        assertEquals(3, list.getSize());
        assertEquals("Port", list.getSceneName(1));
        assertEquals(CITY_URL + "/scenes", list.getScenesUrl());
        // The public list loader also refuses the private Mall URL.
        assertFalse(new SceneServicesList().load(MALL_URL));
        list.dispose();
    }

    @Test
    public void aPrivateSceneOpensOnceLoggedInAndLogsInAgainAfterThirtyMinutes() throws Exception {
        final Scene scene = new SceneHost().createSurface(800, 600).scene();
        // Without a login the private scene does not open.
        assertFalse(scene.openPrivateSceneWithUrl(MALL_URL, "Mall"));
        final boolean[] opened = {false};
        OLAccountManager.loginWithUsernameComplete("alice", "secret", new OLAccountManager.LoginCallBackListenner() {
            public void onSuccess(String message) {
                // The open runs inside onSuccess, so it happens only after the login has
                // completed.
                opened[0] = scene.openPrivateSceneWithUrl(MALL_URL, "Mall");
            }

            public void onFailure(String error) {
            }
        });
        assertTrue(opened[0]);
        assertEquals(MALL_URL, scene.getUrl());
        assertEquals(2, scene.getLayers().getCount());
        assertEquals(1, server.logins());

        scene.close();
        // With the stored time aged past thirty minutes, the open logs in again with the held
        // password, raising the server count from 1 to 2.
        storeOldLogin("secret");
        assertTrue(scene.openPrivateSceneWithUrl(MALL_URL, "Mall"));
        assertEquals(2, server.logins());
        assertEquals("Mall", scene.getName());
        // A wrong held password makes the re-login fail and the open return false; the next good
        // login brings the count only to 3, so the failed try is not counted.
        storeOldLogin("changed");
        assertFalse(scene.openPrivateSceneWithUrl(MALL_URL, "Mall"));
        storeOldLogin("secret");
        assertTrue(scene.openPrivateSceneWithUrl(MALL_URL, "Mall"));
        assertEquals(3, server.logins());
        // With the server stopped the open, run through SceneHost.inTime, is expected to give
        // false.
        server.stop();
        storeOldLogin("secret");
        assertFalse(SceneHost.inTime(() -> scene.openPrivateSceneWithUrl(MALL_URL, "Mall")));
    }

    /** The stored login, 31 minutes old, and the password held for it. */
    void storeOldLogin(String password) {
        // 31 * 60000 = 1,860,000 ms, one minute past the thirty-minute limit, formatted in the
        // default time zone as "yyyy-MM-dd HH:mm:ss".
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 60000));
        app.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE).edit().putString("currentDate", old).commit();
        OLAccountManager.OnlinePassword = password;
    }
}
