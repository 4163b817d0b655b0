/*
 * Smack Message that can carry a custom extension: setX adds a PacketExtension whose XML is an <x>
 * element in the given namespace wrapping the supplied markup.
 */
package com.lorvinia.util;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 带自定义扩展 &lt;x xmlns="namespace"&gt;...&lt;/x&gt; 的聊天消息（媒体消息的 mediadata）
 */
public class ChatMessage extends Message {

    public void setX(final String namespace, final String xml) {
        addExtension(new PacketExtension() {
            @Override
            public String getElementName() {
                return "x";
            }

            @Override
            public String getNamespace() {
                return namespace;
            }

            @Override
            public String toXML() {
                // The markup is inserted as given, so it must already be well-formed XML. Each
                // call to setX adds another extension.
                return "<x xmlns=\"" + namespace + "\">" + xml + "</x>";
            }
        });
    }
}
