/*
 * Handles the server's reply to the group IQ that XmppGroupTask sends. Either outcome saves the
 * NOTIFICATION_IS_GROUPABLE flag into shared preferences and then reports to the manager's
 * handler. An ERROR reply saves true and posts XmppGroupTaskIQError. A RESULT reply saves false,
 * posts XmppTaskFinished and calls runTask. Packets that are not IQs, and IQ types other than
 * these two, are logged and otherwise ignored.
 */
package unnamed;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.constant.Messages;

import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class GroupPacketListener implements PacketListener {
    final XmppGroupTask task;

    GroupPacketListener(XmppGroupTask task) {
        this.task = task;
    }

    @Override
    public void processPacket(Packet packet) {
        task.manager.Log.d("GroupTask.PacketListener", "processPacket().....");
        task.manager.Log.d("GroupTask.PacketListener", "packet=" + packet.toXML());
        // The filter registered by XmppGroupTask already restricts delivery to IQs carrying the
        // group request's packet ID, so this check only guards the cast.
        if (packet instanceof IQ) {
            IQ result = (IQ) packet;
            if (result.getType() == IQ.Type.ERROR) {
                task.manager.Log.e("XmppManager",
                        "[XMPP account group failed]. Caused by: "
                                + result.getError().getCondition() + "\n"
                                + packet.toXML());
                // An error stores NOTIFICATION_IS_GROUPABLE as true under "notification.garbevia.com",
                // then the handler restarts the reconnection thread.
                HashMap<String,Boolean> map = new HashMap<String,Boolean>();
                map.put("NOTIFICATION_IS_GROUPABLE", true);
                EmaApplication.emaManager().getDataManager().saveSharedPreferences(task.manager.context,"notification.garbevia.com",null,map,null,null,null);
                map.clear();
                task.manager.handler.sendEmptyMessage(Messages.XmppGroupTaskIQError.getMsgWhat());
            } else if (result.getType() == IQ.Type.RESULT) {
                HashMap<String,Boolean> map = new HashMap<String,Boolean>();
                map.put("NOTIFICATION_IS_GROUPABLE", false);
                EmaApplication.emaManager().getDataManager().saveSharedPreferences(task.manager.context, "notification.garbevia.com", null, map, null, null, null);
                map.clear();
                task.manager.Log.i("XmppManager", "Account group successfully");
                // XmppTaskFinished makes XmppMessageHandler stop the reconnection thread before
                // runTask lets the manager continue.
                task.manager.handler.sendEmptyMessage(Messages.XmppTaskFinished.getMsgWhat());
                task.manager.runTask();
            }
        }

    }

}
