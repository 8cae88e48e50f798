/*
 * Sends the channel and package name to a server endpoint through DataLoader and turns the reply
 * into the integer codes that ChannelInfoManager.ResultCallback expects. The DataParser builds a
 * ReceiverInfo from the JSON reply. The DataLoadListener maps a load failure or that ReceiverInfo
 * to a code plus the server message.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class ChannelInfoRequester {

    /**
     * 请求渠道信息
     */
    public static void requestChannel(String packageName, String channelInfo, final ChannelInfoManager.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 214), channelInfo);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 35), packageName);
        DataLoadListener dataLoadListener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError loadError) {
                // A load error with a non-zero code gives -2; a null error or a zero code gives
                // -1, and neither has a message.
                if (loadError != null && loadError.getCode() != 0) {
                    callback.onResult(-2, null);
                } else {
                    callback.onResult(-1, null);
                }
            }

            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                // The cast holds because the parser below only ever returns ReceiverInfo.
                ReceiverInfo info = (ReceiverInfo) dataResult;
                if (info.isSuccess()) {
                    // A successful reply gives 1 when the server asks for a retry, otherwise 0; an
                    // unsuccessful reply gives -2 with the server message.
                    callback.onResult(info.isRetry() ? 1 : 0, info.getMessage());
                } else {
                    callback.onResult(-2, info.getMessage());
                }
            }
        };

        DataParser dataParser = new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                ReceiverInfo info = new ReceiverInfo();
                info.setCode(JsonParser.getInt(json, StringDecoder.decrypt2(new byte[]{}, 149)));
                info.setMessage(JsonParser.getString(json, XorStringDecoder.decodeXor(new byte[]{}, 166)));
                info.setRetry(JsonParser.getBoolean(json, XorStringDecoder.decodeXor(new byte[]{}, 117)));
                return info;
            }
        };
        // The parser turns the JSON reply into a ReceiverInfo, and the listener then maps it to a
        // result code.
        DataLoader.load(StringDecoder.decrypt2(new byte[]{}, 58), params, dataLoadListener, dataParser);
    }
}
