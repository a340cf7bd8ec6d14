/*
 * Exercises RequestApi's three request helpers and its photo upload against the test server, with
 * this test as the result listener. Each callback writes a marker into `got`: successes store the
 * returned object, failures store a prefix plus the server message, and exceptions store a fixed
 * marker. call clears `got`, fires one request and polls with waitFor until a callback has written
 * it. Requests therefore run strictly one at a time.
 */
package com.dt.app.common;

import com.dt.app.AppTestBase;
import com.dt.app.bean.DTUser;
import com.dt.app.utils.Constant;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class RequestApiTest extends AppTestBase implements ResultLinstener<Object> {

    /**
     * volatile so that a write made by a callback on another thread is seen by the polling loop in
     * call.
     */
    private volatile Object got;

    public void onSuccess(Object obj) {
        got = obj;
    }

    public void onFailure(String obj) {
        got = "失败:" + obj;
    }

    public void onException(String exception) {
        got = "异常";
    }

    /**
     * kind selects the helper: 0 is postCommon, 1 is postCommon_List, and anything else is
     * commonRequest with a DTUser to fill. All three send the same login-style parameters. `got`
     * is cleared first so a result left over from the previous request is not mistaken for this
     * one.
     */
    private Object call(int kind, String url) throws Exception {
        got = null;
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("loginname", "13800000001");
        p.put("password", "wrong");
        p.put("memberId", 99);
        if (kind == 0) {
            RequestApi.postCommon(null, url, p, this, "");
        } else if (kind == 1) {
            RequestApi.postCommon_List(null, url, p, (ResultLinstener) this, "");
        } else {
            RequestApi.commonRequest(null, url, p, this, (Object) new DTUser());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got != null;
            }
        });
        return got;
    }

    // a non-1 code fails with the server's message (commonRequest hands the envelope over); down or bad replies are exceptions
    @Test
    public void failureAndExceptionPaths() throws Exception {
        assertEquals("失败:密码错误", call(0, Constant.URL.DTLogin));
        assertEquals("失败:该用户不存在", call(1, Constant.URL.DTSnsFollows));
        // commonRequest hands the whole reply to onSuccess as a DTUser even when the code is not
        // 1, so both the code and the message are checked on the object.
        DTUser user = (DTUser) call(2, Constant.URL.DTLogin);
        assertTrue(user.getCode() == 0 && "密码错误".equals(user.getMessage()));
        // Binding port 0 picks a free port, and closing the socket right away leaves a port
        // nothing listens on. Requests to it fail to connect, while the share URL answers with a
        // page that is not JSON; each helper must report both as exceptions.
        ServerSocket closed = new ServerSocket(0);
        String down = "http://localhost:" + closed.getLocalPort() + "/user/login";
        closed.close();
        String html = Constant.URL.DTShare + "?worksId=101";
        for (int kind = 0; kind < 3; kind++) {
            assertEquals("异常", call(kind, down));
            assertEquals("异常", call(kind, html));
        }
        File photo = File.createTempFile("dtp", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(server.getStore().files.get("logos/1.png"));
        out.close();
        // The upload uses a token the server rejects, so the listener must get the server's
        // failure text and the store must record no upload.
        got = null;
        RequestApi.updatePhoto(photo.getPath(), "logos/1/x.jpg", "dt-stand-in-ak:forged:eyJzY29wZSI6ImR0IiwiZGVhZGxpbmUiOjQxMDI0NDQ4MDB9", (ResultLinstener) this);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got != null;
            }
        });
        assertEquals("失败:bad token", got);
        assertTrue(server.getStore().uploads.isEmpty());
    }
}
