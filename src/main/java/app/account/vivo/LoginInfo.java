/*
 * Plain holder for the three strings a vivo login callback delivers, filled through setters and
 * rendered as text by toString.
 */
package app.account.vivo;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.callback.LoginPayload;

/**
 * 登录账号信息
 */
public class LoginInfo implements LoginPayload {

    public String openId;

    public String token;

    public String authCode;

    public void setToken(String token) {
        this.token = token;
    }


    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String toString() {
        // Joins text from the decoder calls with each field, closing each value with an apostrophe
        // and the whole with a brace; a null field prints as null.
        return XorStringDecoder.decodeXor(new byte[]{}, 91) + openId + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 43) + authCode + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 96) + token + '\'' +
                '}';
    }
}
