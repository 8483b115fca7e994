/*
 * Runs as one step of the XmppManager's tasks. It reports a missing network or connection to the
 * manager's handler, hands straight on to manager.runTask() when an account is already registered,
 * and otherwise sends a SET Registration IQ with the manager's username and password. The reply is
 * handled by a RegisterPacketListener, which is added with a filter matching this IQ's id.
 */
package unnamed;

import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.manager.XmppManager;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

/**
 * 注册XMPP帐号. 已注册时直接交给下一个任务; 服务器的应答由RegisterPacketListener处理.
 */
public class RegisterTask implements Runnable {
    final XmppManager manager;
    /**
     * true时不论保存的注册标记如何都重新注册
     */
    private final boolean registed;

    public RegisterTask(XmppManager manager) {
        this(manager, false);
    }

    public RegisterTask(XmppManager manager, boolean registed) {
        this.manager = manager;
        this.registed = registed;
    }

    @Override
    public void run() {
        manager.Log.i("XmppManager", "RegisterTask.run()...");

        // The checks run in order, network first, then connection, then registration; each later
        // check assumes the earlier ones passed.
        if (!manager.isConnectionOpened()) { //无网络
            manager.handler.sendEmptyMessage(Messages.XmppNetworkUnavaliable.getMsgWhat());
        } else if (manager.connection == null || !manager.isConnected()) {
            manager.handler.sendEmptyMessage(Messages.XmppisConnectedFailed.getMsgWhat());
        } else if (!registed && manager.isRegistered()) {
            manager.Log.i("XmppManager", "Account registered already");
            // With nothing to register, the manager's next task runs at once.
            manager.runTask();
        } else {
            Registration registration = new Registration();
            registration.setType(IQ.Type.SET);
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("username", manager.username);
            attributes.put("password", manager.password);
            registration.setAttributes(attributes);

            // 只接收本次注册IQ的应答
            PacketFilter packetFilter = new AndFilter(new PacketIDFilter(
                    registration.getPacketID()), new PacketTypeFilter(IQ.class));
            // The listener is added before the packet is sent, so even a fast reply is heard.
            manager.getConnection().addPacketListener(new RegisterPacketListener(this), packetFilter);
            manager.getConnection().sendPacket(registration);
        }
    }
}
