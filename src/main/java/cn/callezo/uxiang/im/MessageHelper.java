/*
 * Builds Rong IM message objects from app data (text, a voice file, an image pair, a location, or
 * fixed rich content) and passes each one to sendMessage. sendMessage is the single point that
 * calls the RongIM singleton. Every message goes to a private conversation with targetId, and the
 * caller's SendMessageCallback goes straight to the SDK. The helper keeps no state, so its methods
 * can be called in any order.
 */
package cn.callezo.uxiang.im;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.VoiceMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;

/**
 * 发送消息帮助类
 */
public class MessageHelper {
    /**
     * Wraps the text in a TextMessage and hands it to sendMessage for targetId.
     */
    public void sendTextMessage(String content, String targetId, RongIMClient.SendMessageCallback callBack) {
        TextMessage txtMsg = new TextMessage(content);
        sendMessage(txtMsg, targetId, callBack);
    }

    public void sendVoiceMessage(VoiceMessage msg, String targetId, RongIMClient.SendMessageCallback callBack) {
        Uri mUri = Uri.fromFile(new File(msg.getUrl()));
        // The app model's duration is handed as is to the SDK class of the same name, hence the
        // full package name.
        io.rong.message.VoiceMessage vocMsg = io.rong.message.VoiceMessage.obtain(mUri, msg.getDuration());
        sendMessage(vocMsg, targetId, callBack);
    }

    public void sendImageMessage(Context context, String bigPic, String smallPic, String targetId,
                                 RongIMClient.SendMessageCallback callBack) {

        File imageFileSource, imageFileThumb;
        imageFileSource = new File(bigPic);
        imageFileThumb = new File(smallPic);

        // ImageMessage.obtain takes the thumbnail Uri first and the full-size Uri second, the
        // reverse of this method's bigPic, smallPic order; both are local file paths.
        io.rong.message.ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(imageFileThumb), Uri.fromFile(imageFileSource));
        sendMessage(imgMsg, targetId, callBack);
    }

    public void sendLocationMessage(LocationMessage msg, String targetId, RongIMClient.SendMessageCallback callBack) {
        // Unlike voice and image, the preview image goes through Uri.parse, so getImageUrl must
        // already be a full URI string rather than a bare file path.
        io.rong.message.LocationMessage locMsg = io.rong.message.LocationMessage.obtain(msg.getLat(),
                msg.getLng(), msg.getLocationName(),
                Uri.parse(msg.getImageUrl()));
        sendMessage(locMsg, targetId, callBack);
    }

    @SuppressWarnings("unused")
    private void sendRichContentMessage(RongIMClient.SendMessageCallback callBack, String targetId) {
        // Builds a rich-content card with a fixed title, description and image address and sends
        // it the same way as the other types.
        RichContentMessage richMsg = RichContentMessage.obtain("Iron Man",
                "Iron Man (Tony Stark) is a fictional character, a superhero that appears in books published by Marvel Comics.",
                "http://news.com/news.jpg");
        sendMessage(richMsg, targetId, callBack);
    }


    public void sendMessage(RongIMClient.MessageContent messageContent, String targetId, RongIMClient.SendMessageCallback callBack) {
        // When getInstance returns null, only an error is logged and callBack is never invoked, so
        // a caller waiting on it gets no result.
        RongIM im = RongIM.getInstance();
        if (im != null) {
            im.sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, messageContent, callBack);
        } else
            Log.e("im", "im is null");
    }
}
