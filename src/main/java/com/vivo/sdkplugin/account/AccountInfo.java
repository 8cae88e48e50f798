/*
 * Holds a set of account profile strings and converts them to and from a String map keyed by fixed
 * decoded names. Accessor names and the fields they read or write often differ, for example
 * setEmail writes region and getToken returns tokenType, so each pair should be traced by the
 * field it touches. toMap writes only non-empty fields and joins the tags into one string. fromMap
 * reads each key, skips empty values and passes each value through a setter. getPhone and
 * getAvatar first look up AccountCache by the avatar field, then fall back to local fields.
 */
package com.vivo.sdkplugin.account;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AccountInfo {

    public String nickname = null;
    public String avatar = null;
    public String openId = null;
    public String token = null;
    public String userId = null;
    public String email = null;
    public String tokenType = null;
    public String birthday = null;
    public String region = null;
    public String level = null;
    public String phone = null;
    public String gender = null;
    public ArrayList<String> tags;

    /**
     * Returns the userId field, which setUserIdValue writes.
     */
    public String getNickname() {
        return userId;
    }

    /**
     * fromMap fills userId through this method, with the value read under its fifth key.
     */
    public void setUserIdValue(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the nickname field, which setNickname writes.
     */
    public String getOpenId() {
        return nickname;
    }

    /**
     * Returns tokenType, the field setToken writes and toMap exports under its last key.
     */
    public String getToken() {
        return tokenType;
    }

    public void setToken(String token) {
        this.tokenType = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * avatar is also the key that getPhone and getAvatar pass to AccountCache.getInfo.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stores the value in region, which toMap exports under its region key.
     */
    public void setEmail(String email) {
        this.region = email;
    }

    /**
     * Stores the value in phone; a null or empty value is ignored, so an earlier phone is kept.
     */
    public void setUserId(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        this.phone = phone;
    }

    /**
     * Stores the value in token, not in region.
     */
    public void setRegion(String region) {
        this.token = region;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOpenId(String openId) { this.openId = openId; }

    public void setLevel(String level) { this.level = level; }

    /**
     * Stores the value in email.
     */
    public void setBirthday(String birthday) {
        this.email = birthday;
    }

    /**
     * Stores the value in birthday.
     */
    public void setPhone(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Keeps the given list reference, so later changes by the caller show up in joinTags output.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * When avatar is non-empty and the cache holds an entry for it, that entry's getPhone is
     * returned, which may look up the cache again by the entry's own avatar. Otherwise gender is
     * returned. For example, avatar "a1" with no cache entry and gender "g" gives "g".
     */
    public String getPhone() {
        if (!TextUtils.isEmpty(avatar)) {
            AccountInfo info = AccountCache.getInstance().getInfo(avatar);
            if (info != null) {
                return info.getPhone();
            }
        }
        return gender;
    }

    /**
     * Only non-empty fields are written. A key already in params is overwritten, and other entries
     * in params are left as they are.
     */
    public void toMap(Map<String, String> params) {
        if (!TextUtils.isEmpty(nickname)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 124), nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 85), avatar);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 12), openId);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 204), token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 238), userId);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 55), phone);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 56), gender);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 237), email);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 3), birthday);
        }
        if (!TextUtils.isEmpty(region)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 2), region);
        }
        if (!TextUtils.isEmpty(level)) {
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 9), level);
        }
        // joinTags gives null for a null or empty list, and "" when every tag is empty; both are
        // skipped here.
        String tagStr = joinTags(tags);
        if (!TextUtils.isEmpty(tagStr)) {
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 40), tagStr);
        }
        if (!TextUtils.isEmpty(tokenType)) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 40), tokenType);
        }
    }

    /**
     * Prefers the value held by the cached entry for this avatar key.
     * @return userId
     * */
    public String getAvatar() {
        // The cached entry's getNickname value wins only when it is non-empty. Otherwise this
        // object's userId is returned, and the same happens when avatar is empty or has no cache
        // entry.
        if (!TextUtils.isEmpty(avatar)) {
            AccountInfo info = AccountCache.getInstance().getInfo(avatar);
            if (info != null) {
                String realData = info.getNickname();
                if (!TextUtils.isEmpty(realData)) {
                    return realData;
                }
            }
        }
        return userId;
    }

    public String getUserId() {
        // Returns the avatar field.
        return avatar;
    }

    /**
     * A null or empty map does nothing. Otherwise only keys with non-empty values change fields,
     * so this merges into an existing accountInfo. accountInfo must be non-null as soon as any
     * value is found.
     */
    public static void fromMap(Map<String, String> params, AccountInfo accountInfo) {
        if (params != null && params.size() > 0) {
            String value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 106));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setNickname(value);
            }
            value = params.get(StringDecoder.decrypt2(new byte[]{}, 194));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setAvatar(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 78));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setOpenId(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 44));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setRegion(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 145));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setUserIdValue(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 166));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setUserId(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 90));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setGender(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 141));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setBirthday(value);
            }
            value = params.get(StringDecoder.decrypt2(new byte[]{}, 215));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setPhone(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 203));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setEmail(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 100));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setLevel(value);
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 251));
            if (!TextUtils.isEmpty(value)) {
                // Tags are set only when at least one non-empty piece results, so a value made
                // only of separators keeps the previous tags.
                ArrayList<String> tempList = splitTags(value);
                if (tempList != null && tempList.size() > 0) {
                    accountInfo.setTags(tempList);
                }
            }
            value = params.get(XorStringDecoder.decodeXor(new byte[]{}, 47));
            if (!TextUtils.isEmpty(value)) {
                accountInfo.setToken(value);
            }
        }
    }

    /**
     * Each non-empty tag is followed by the separator, so the result ends with a trailing
     * separator. For example ["a", "", "b"] gives "a", separator, "b", separator, and the empty
     * tag is dropped.
     */
    private static String joinTags(ArrayList<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String s: tags) {
                if (!TextUtils.isEmpty(s)) {
                    builder.append(s);
                    builder.append(StringDecoder.decrypt2(new byte[]{}, 185));
                }
            }
            return builder.toString();
        }
        return null;
    }

    private static ArrayList<String> splitTags(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        // String.split treats the decoded separator as a regular expression. This separator comes
        // from a separate decode call from the one joinTags uses. Empty pieces, including any that
        // trailing separators produce, are left out of the list.
        String[] ss = tag.split(XorStringDecoder.decodeXor(new byte[]{}, 58));
        if (ss != null && ss.length > 0) {
            for (String s: ss) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }
}
