/*
 * Tests UserManager and the connection manager against the server stub that Host.ema() starts.
 * Each request is serialized with ParseUtils and posted, and the reply XML comes back as a string.
 * On failure the call returns null and posts a message to the handler that names the cause:
 * ServerFail when the stub is stopped, IOException for an unknown host.
 */
package com.garbevia.ema.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.Host;
import com.garbevia.ema.bean.request.AuthorityRequest;
import com.garbevia.ema.bean.request.SmsShareRequest;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.utils.ParseUtils;
import com.garbevia.stubs.EmaServerStub;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void requestsPostTheirXmlAndReturnTheReply() throws Exception {
        Application app = Host.device();
        EmaServerStub server = Host.ema();
        BaseHandler handler = new BaseHandler(app) {
        };
        UserManager users = EmaApplication.emaManager().getUserManager();

        AuthorityRequest authority = new AuthorityRequest(7, "sign", "lisi");
        // The stub echoes the request id and answers ret 1 for the known account and ret 0 for an
        // unknown one.
        assertEquals("<ReturnRequest><requestId>7</requestId><ret>1</ret></ReturnRequest>",
                users.userLogin(app, handler, authority));
        // The stub's last request equals what ParseUtils builds, so the manager posts the
        // serialized request unchanged.
        assertEquals(ParseUtils.getAuthorityRequestXML(authority), server.xmlRequests.get(server.xmlRequests.size() - 1));
        assertEquals("<ReturnRequest><requestId>8</requestId><ret>0</ret></ReturnRequest>",
                users.userLogin(app, handler, new AuthorityRequest(8, "sign", "nobody")));

        SmsShareRequest share = new SmsShareRequest(9, "sign", "lisi");
        // Both phone numbers become part of the posted XML and are checked through the same
        // comparison below.
        share.setTelephone(new ArrayList<String>(Arrays.asList("13800000001", "13800000002")));
        assertEquals("<ReturnRequest><requestId>9</requestId><ret>2</ret></ReturnRequest>",
                users.smsShare(app, handler, share));
        assertEquals(ParseUtils.getSmsShareRequestXML(share), server.xmlRequests.get(server.xmlRequests.size() - 1));
    }

    @Test
    public void serverDownGivesTheServerFailure() throws Exception {
        Application app = Host.device();
        BaseHandler handler = new BaseHandler(app) {
        };
        // With the stub stopped, the call returns null and queues ServerFail on the handler
        // instead of throwing.
        Host.stopEma();
        assertNull(EmaApplication.emaManager().getUserManager().userLogin(app, handler, new AuthorityRequest(7, "sign", "lisi")));
        assertTrue(handler.hasMessages(Messages.ServerFail.getMsgWhat()));
    }

    @Test
    public void unknownServerGivesTheNetworkFailure() throws Exception {
        Application app = Host.device();
        BaseHandler handler = new BaseHandler(app) {
        };
        // An unresolvable host is reported as IOException, which distinguishes it from a stopped
        // server.
        assertNull(EmaApplication.emaManager().getConnectionManager().httpConnectOpt("http://nosuch.example/sysinfo.xml", handler));
        assertTrue(handler.hasMessages(Messages.IOException.getMsgWhat()));
    }
}
