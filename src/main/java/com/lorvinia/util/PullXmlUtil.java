/*
 * Pull-parser helpers for the chat server's XML. parse reads <user> elements into User objects for
 * the conversation list and gives each id a domain suffix. getUserMsg reads <message> elements
 * into UserMsg objects, gathering child elements into one current message and finishing it at
 * </message>. That is where image markers, protocol-based Base64 decoding and path rewriting are
 * applied. Neither method writes to the database.
 */
package com.lorvinia.util;

import android.util.Xml;

import com.lorvinia.model.User;
import com.lorvinia.model.UserMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sun.misc.BASE64Decoder;

/**
 * Static helpers that turn server XML into User and UserMsg lists.
 */
public class PullXmlUtil {

    /**
     * 解析请求返回的user
     */
    public static List<User> parse(InputStream is) throws Exception {
        // Android's pull parser starts on START_DOCUMENT, so the loop's first pass creates the
        // list.
        XmlPullParser parser = Xml.newPullParser();
        // The stream is read as UTF-8, whatever the XML declaration says.
        parser.setInput(is, "UTF-8");
        // With the parser starting on START_DOCUMENT, an input with no <user> yields an empty list
        // rather than null.
        List<User> userList = null;
        int eventType = parser.getEventType();
        // The current entry. It is null outside a <user> element, so every field tag must sit
        // inside one.
        User User = null;
        // Text events and unknown tags fall through the switch and are skipped by the next() at
        // the bottom.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    userList = new ArrayList<User>();
                    break;
                case XmlPullParser.START_TAG:
                    // A new <user> replaces the current entry, so one that was never closed is
                    // dropped without being added.
                    if ("user".equals(parser.getName())) {
                        User = new User();
                    } else if ("id".equals(parser.getName())) {
                        // After next() the parser sits on the element's text, and eventType holds
                        // TEXT. The loop's closing next() then moves past it.
                        eventType = parser.next();
                        // The id element must hold text. On an empty element next() lands on
                        // END_TAG, getText returns null and length() throws.
                        String id = parser.getText();
                        // Ids of 32 or more characters get the group domain. A 32-character id
                        // becomes "<id>@linktimegroup.fydj", and "abc" becomes "abc@fydj".
                        if (id.length() >= 32)
                            User.setUserId(id + "@linktimegroup." + TCHttpUrlUtil.ServerYUMING);
                        else
                            User.setUserId(id + "@" + TCHttpUrlUtil.ServerYUMING);
                    } else if ("name".equals(parser.getName())) {
                        eventType = parser.next();
                        // An empty <name> stores null, since getText on an END_TAG gives null.
                        User.setUserName(parser.getText());
                    } else if ("type".equals(parser.getName())) {
                        eventType = parser.next();
                        User.setUserType(parser.getText());
                    } else if ("lasttime".equals(parser.getName())) {
                        eventType = parser.next();
                        User.setMsgTime(parser.getText());
                    } else if ("lastmsg".equals(parser.getName())) {
                        eventType = parser.next();
                        User.setUserLastMsg(parser.getText());
                    } else if ("avatarid".equals(parser.getName())) {
                        eventType = parser.next();
                        User.setAvatarid(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A user is added to the list only when its closing tag is reached. Fields
                    // read after that, with no new <user>, have no object to go into.
                    if ("user".equals(parser.getName())) {
                        // The reference is released right after, so every list entry is a distinct
                        // User.
                        userList.add(User);
                        User = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Parser errors are not caught here; they reach the caller through throws Exception.
        return userList;
    }

    /**
     * 解析历史消息
     */
    public static List<UserMsg> getUserMsg(String inputXML) {

        // The input is re-encoded as UTF-8 bytes so that the parser can read it as a stream with a
        // declared charset.
        String httpUrl = inputXML;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(httpUrl
                    .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Null is returned only when UTF-8 encoding fails. Every other failure returns the list
        // collected so far.
        if (inputStream == null) {
            return null;
        }
        // Messages are appended in document order, so the list follows the server's ordering.
        List<UserMsg> userMsgList = new ArrayList();
        // Shared across the whole loop, so any field tag read between </message> and the next
        // <message> still lands in the message that follows.
        UserMsg msg = null;
        try {
            // A factory-built parser, unlike the Xml.newPullParser used by parse; both are given
            // UTF-8 explicitly.
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();

            XmlPullParser parser = factory.newPullParser();

            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // Holds the text of whichever element was read last and carries nothing from one case
            // to the next.
            String parName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The inner try lets an IOException or NumberFormatException from one step end the
                // loop with the messages finished so far. An XmlPullParserException escapes to the
                // outer catch, with the same result.
                try {
                    // The name is read before the switch. On START_DOCUMENT it is null, and the
                    // equals checks simply miss.
                    String nodeName = parser.getName();

                    // Only START_DOCUMENT, START_TAG and END_TAG do any work; text, comments and
                    // whitespace between tags fall through.
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // One message is built at a time. It is created here and again after
                            // each </message>, and starts as text (type 1) until a <type> element
                            // changes it.
                            msg = new UserMsg();
                            msg.setMsgType(1);// 文本消息
                            break;
                        case XmlPullParser.START_TAG:

                            // Each <message> must carry at least two attributes. Otherwise
                            // getAttributeValue(1) throws IndexOutOfBoundsException, which is not
                            // among the caught exceptions.
                            if ("message".equals(nodeName)) {
                                // The receiver is taken from the second attribute by position, not
                                // by name, so the server's attribute order matters.
                                String userid = String.valueOf(parser
                                        .getAttributeValue(1));
                                // String.valueOf turns a missing attribute into the literal
                                // "null", so a message without from or id stores "null" rather
                                // than null.
                                String sendUserId = String.valueOf(parser
                                        .getAttributeValue("", "from"));
                                String msgId = String.valueOf(parser
                                        .getAttributeValue("", "id"));
                                msg.setReceiveUserId(userid);
                                msg.setSendUserId(sendUserId);
                                // Ids are stored per message only; repeated ids in the input give
                                // repeated entries.
                                msg.setMsgId(msgId);

                            }

                            else if ("body".equals(nodeName)) {
                                // The body is kept only while the content is still null or ""
                                // (String.valueOf(null) gives "null"). A <name> element overwrites
                                // the content whatever its order relative to <body>.
                                if ("null".equals(String.valueOf(msg
                                        .getMsgContent()))
                                        | "".equals(String.valueOf(msg
                                        .getMsgContent()))) {
                                    // nextText reads the body text and leaves the parser on
                                    // </body>. An empty body gives "".
                                    parName = parser.nextText();
                                    msg.setMsgContent(parName);
                                }

                            } else if ("url".equals(nodeName)) {
                                // nextText() leaves the parser on the END_TAG, so the loop's
                                // next() continues with the following node.
                                parName = parser.nextText();
                                // For file and image messages this is the raw path or address,
                                // rewritten at </message> according to protocol.
                                msg.setFileName(parName);

                            } else if ("size".equals(nodeName)) {
                                // Size stays a string exactly as sent, for example "2048", with no
                                // unit added or conversion applied.
                                parName = String.valueOf(parser.nextText());
                                msg.setFileSize(parName);// 文件大小

                            } else if ("name".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setMsgContent(parName);// 文件名称

                            } else if ("voicetime".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setVoiceTime(parName);// 语音时长

                            } else if ("latiude".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setLatitude(parName);// 纬度

                            } else if ("longiude".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setLongitude(parName);// 经度

                            } else if ("loctionaddress".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setAddress(parName);// 位置地址

                            } else if ("detailadress".equals(nodeName)) {
                                parName = parser.nextText();
                                msg.setDetailAdress(parName);// 位置细节地址

                            } else if ("type".equals(nodeName)) {
                                // Type mapping: image 3, file 2, amr 4, location 5. Any other
                                // value means text (1).
                                parName = String.valueOf(parser.nextText());
                                if ("image".equals(parName)) {
                                    msg.setMsgType(3);// 图片消息
                                } else if ("file".equals(parName)) {
                                    msg.setMsgType(2);// 文件消息
                                } else if ("amr".equals(parName)) {
                                    msg.setMsgType(4);// 语音消息
                                } else if ("location".equals(parName)) {
                                    msg.setMsgType(5);// 位置消息
                                } else {
                                    msg.setMsgType(1);// 文本消息
                                }
                            } else if ("fromname".equals(nodeName)) {
                                // The same display name is stored for both sender and receiver.
                                parName = String.valueOf(parser.nextText());
                                msg.setSendUserName(parName);
                                msg.setReceiveUserName(parName);

                            } else if ("sendtime".equals(nodeName)) {
                                // The send time doubles as the receive time.
                                parName = String.valueOf(parser.nextText());
                                msg.setSendTime(parName);
                                msg.setReceiveTime(parName);
                            } else if ("img".equals(nodeName)) {
                                // Kept raw; the '#'-separated fields are split only at </message>.
                                String img = String.valueOf(parser.nextText());
                                msg.img = img;
                            } else if ("protocol".equals(nodeName)) {
                                // Only "ftp" and "http" change how the message is finished at
                                // </message>.
                                String protocol = String.valueOf(parser.nextText());
                                msg.protocol = protocol;
                            } else if ("fromid".equals(nodeName)) {
                                String fromid = String.valueOf(parser.nextText());
                                msg.fromid = fromid;
                            }

                            break;
                        case XmlPullParser.END_TAG:

                            // The finishing steps run in a fixed order: the image marker first,
                            // then protocol decoding, then the add to the list.
                            if ("message".equals(nodeName)) {

                                // Content containing the #img_1# marker becomes an image notice.
                                // The img value must have at least five '#'-separated fields:
                                // "a.jpg#x#y#z#20" gives DOWNLOADURL + "ftp/tempimage/20/a.jpg".
                                if (String.valueOf(msg.getMsgContent()).contains(
                                        "#img_1#") && msg.img != null
                                        && msg.img.split("#").length >= 5) {
                                    // Content and type are both overwritten here, replacing
                                    // whatever <type> set.
                                    msg.setMsgContent("您收到一张图片");
                                    msg.setFileName(TCHttpUrlUtil.DOWNLOADURL
                                            + "ftp/tempimage/" + msg.img.split("#")[4]
                                            + "/" + msg.img.split("#")[0]);
                                    msg.setMsgType(3);// 图片消息
                                }

                                // 文件名称中\符号变/
                                if ("ftp".equals(String.valueOf(msg.protocol))) {// 如果是云图协议文件
                                    // decodeBuffer throws IOException on bad input. The catch
                                    // below then ends parsing and returns the messages already
                                    // added.
                                    BASE64Decoder decoder = new BASE64Decoder();
                                    msg.setMsgContent(new String(decoder
                                            .decodeBuffer(msg.getMsgContent()),
                                            "GB2312"));
                                    msg.setFileName(TCHttpUrlUtil.DOWNLOADURL
                                            + "ftp/offlinfile/"
                                            + msg.getFileName().replace("\\", "/"));
                                } else if ("http".equals(String.valueOf(msg.protocol))) {// 如果是http协议
                                    BASE64Decoder decoder = new BASE64Decoder();
                                    msg.setMsgContent(new String(decoder
                                            .decodeBuffer(msg.getMsgContent()),
                                            "GB2312"));
                                    msg.setFileName(msg.getFileName().replace("\\", "/"));
                                }
                                // The message goes into the list only at </message>. A document
                                // that ends without one drops the pending message.
                                userMsgList.add(msg);
                                // A fresh object for the next message, which again starts as text.
                                msg = new UserMsg();
                                msg.setMsgType(1);// 文本消息
                            }

                            break;
                    }
                    eventType = parser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Once parsing has begun, the result is a list, possibly partial, and never
                    // null.
                    return userMsgList;
                } catch (IOException e) {
                    e.printStackTrace();
                    return userMsgList;
                }
            }

        } catch (XmlPullParserException e) {
            // An XmlPullParserException also returns the messages collected so far, whether it
            // comes from the factory, from setInput or from malformed XML.
            e.printStackTrace();
            return userMsgList;
        }

        return userMsgList;
    }

}
