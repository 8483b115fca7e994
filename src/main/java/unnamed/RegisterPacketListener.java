/*
 * Handles the server's reply to an XMPP account registration. An error with code 409, meaning the
 * account already exists, is handled like a successful result: both store a registered flag of
 * true in shared preferences and call runTask, so the manager moves on. Any other error stores the
 * flag as false and sends an error message to the manager's handler instead, without starting the
 * next task. Packets that are not IQs, and IQs of other types, are ignored.
 */
package unnamed;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.constant.Messages;

import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class RegisterPacketListener implements PacketListener {
    final RegisterTask task;

    RegisterPacketListener(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void processPacket(Packet packet) {
        task.manager.Log.d("RegisterTask.PacketListener", "processPacket().....");
        task.manager.Log.d("RegisterTask.PacketListener", "packet="+packet.toXML());

        if (packet instanceof IQ) {
            IQ response = (IQ) packet;
            if (response.getType() == IQ.Type.ERROR) {
                if (response.getError().getCode() == 409) {
                    // 409: 账号已存在
                    task.manager.Log.i("XmppManager", "Error while registering XMPP account! " + response.getError().getCondition());
                    // 保存SharedPreferences信息,标记已注册
                    HashMap<String,Object> execMap=new HashMap<String,Object>();
                    execMap.put("NOTIFICATION_IS_REGISTED", true);
                    // Each branch builds a one-key map for saveSharedPreferences, passes null for
                    // the remaining arguments, and clears the map afterwards.
                    EmaApplication.emaManager().getDataManager().saveSharedPreferences(task.manager.context, "notification.garbevia.com", null, execMap, null,null, null);
                    execMap.clear();
                    task.manager.Log.i("XmppManager", "Account registered already");
                    task.manager.runTask();
                } else {
                    task.manager.Log.e("XmppManager", "[XMPP registe account failed]. Caused by: "
                        + response.getError().getCondition() + "\n"
                        + packet.toXML());
                    // 保存SharedPreferences信息,标记未注册
                    HashMap<String,Object> execMap=new HashMap<String,Object>();
                    execMap.put("NOTIFICATION_IS_REGISTED", false);
                    EmaApplication.emaManager().getDataManager().saveSharedPreferences(task.manager.context, "notification.garbevia.com", null, execMap, null,null,null);
                    execMap.clear();
                    // On this path the handler message is the only report; runTask is not called.
                    task.manager.handler.sendEmptyMessage(Messages.XmppRegisterTaskIQError.getMsgWhat());
                }
            } else if(response.getType() == IQ.Type.RESULT) {
                // The manager already holds the credentials that were just registered, and the next
                // task logs in with them.
                task.manager.Log.d("XmppManager", "username="+task.manager.username);
                // The password is masked in the log while the username is written out.
                task.manager.Log.d("XmppManager", "password=******");
                
                // 保存SharedPreferences信息,标记已注册
                HashMap<String,Object> execMap=new HashMap<String,Object>();
                execMap.put("NOTIFICATION_IS_REGISTED", true);
                EmaApplication.emaManager().getDataManager().saveSharedPreferences(task.manager.context, "notification.garbevia.com", null, execMap, null,null,null);
                execMap.clear();
                task.manager.Log.i("XmppManager", "Account registered successfully");
                task.manager.runTask();
            }
        }
    }
}
