/*
 * Builds a Smack IQ whose child XML is a groupsiq element in the qztc:iq:group namespace. The
 * element always carries groupa "Android", carries groupf when one was given to the constructor,
 * and carries groupc with the added jids joined by ";". For example, groupf "g1" with jids "a" and
 * "b" yields <groupsiq
 * xmlns="qztc:iq:group"><groupa>Android</groupa><groupf>g1</groupf><groupc>a;b</groupc></groupsiq>.
 */
package com.garbevia.ema.bean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GroupIQ extends IQ {
	private final String groupf;
	private List groupList;
	private final String groupa = "Android";

	public GroupIQ(String groupf) {
		this.groupf = groupf;
		this.groupList = new ArrayList();
	}

	public boolean addGroup(String jid) {
		return this.groupList.add(jid);
	}

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"")
				.append(getNamespace()).append("\">");
		buf.append("<groupa>").append(getGroupa()).append("</groupa>");

		// A null groupf drops the groupf element entirely.
		if (this.groupf != null) {
			buf.append("<groupf>").append(getGroupf()).append("</groupf>");
		}
		// groupList is null only after setGroupList(null). An empty list still writes an empty
		// <groupc></groupc>.
		if (this.groupList != null) {
			buf.append("<groupc>").append(getGroupChildren())
					.append("</groupc>");
		}

		buf.append("</").append(getElementName()).append("> ");
		return buf.toString();
	}

	public String getElementName() {
		return "groupsiq";
	}

	/**
	 * Separators go only between entries: ["a", "b", "c"] gives "a;b;c", and an empty list gives
	 * "".
	 */
	public String getGroupChildren() {
		String groupc = "";
		for (int i = 0; i < this.groupList.size(); i++) {
			groupc = groupc + (String) this.groupList.get(i);
			if (i != this.groupList.size() - 1) {
				groupc = groupc + ";";
			}
		}
		return groupc;
	}

	public List getGroupList() {
		return this.groupList;
	}

	public String getGroupa() {
		return "Android";
	}

	public String getGroupf() {
		return this.groupf;
	}

	public String getNamespace() {
		return "qztc:iq:group";
	}

	public void setGroupList(List groupList) {
		this.groupList = groupList;
	}
}
