/*
 * Registers the account's group membership on an open, logged-in connection. It builds a group IQ
 * from the manager's groups and registers a GroupPacketListener filtered to that IQ's packet ID.
 * Only then does it send the IQ, so the reply is handled asynchronously by that listener. When the
 * manager reports grouping is not needed, the task finishes at once and calls runTask. Missing
 * network, a dead connection or an unregistered or unauthenticated account post handler messages
 * instead.
 */
package unnamed;

import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;

public class XmppGroupTask implements Runnable {

    final XmppManager manager;
    public XmppGroupTask(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.Log.i("XmppManager", "GroupTatsk.run()...");

        if(!manager.isConnectionOpened()){ //无网络
            manager.handler.sendEmptyMessage(Messages.XmppNetworkUnavaliable.getMsgWhat());
        }else if (this.manager.connection != null && manager.isConnected()){
            // Grouping needs both registration and login; if either is missing the handler
            // restarts the reconnection thread rather than sending the IQ.
            if(!this.manager.isRegistered() || !this.manager.isAuthenticated()){
                this.manager.Log.e("XmppManager","[XMPP GroupTatsk User Regist again]");
                this.manager.handler.sendEmptyMessage(Messages.XmppGroupTaskReconnection.getMsgWhat());
                return;
            }

            if(manager.isGroupable()){

                    // 监听群组消息
                    // 创建群组并创建IQ
                    IQ groupIQ = manager.createGroupIQ(this.manager.createGroups());
                    // 创建pattern
                    PacketFilter andFilter = new AndFilter(new PacketIDFilter(
                            groupIQ.getPacketID()), new PacketTypeFilter(IQ.class));
                    // 监听pattern
                    PacketListener mPacketListener = new GroupPacketListener(this);
                    // The listener is added before the IQ is sent, so the reply cannot arrive
                    // before anything is listening for it.
                    manager.getConnection().addPacketListener(mPacketListener, andFilter);

                    // 发送IQ
                    manager.getConnection().sendPacket(groupIQ);
                }else{
                    manager.Log.i("XmppManager", "Account group already");
                    manager.handler.sendEmptyMessage(Messages.XmppTaskFinished.getMsgWhat());
                    this.manager.runTask();
                }
            }else{
            manager.handler.sendEmptyMessage(Messages.XmppisConnectedFailed.getMsgWhat());
        }
	}
}
