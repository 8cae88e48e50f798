/*
 * Holds the inputs and outcome of one payment order as public fields with defaults, and converts
 * it to and from a string map. The map constructor sends each recognized key to its setter,
 * parsing the numeric ones, and keeps every other non-null pair in extras. toMap goes the other
 * way: it writes each field under a fixed key, then copies the extras on top, so an extra sharing
 * a field's key wins. setErrorCode can overwrite errorMessage, so the order in which setters run
 * changes the final message.
 */
package app.dialog;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import com.pay.base.channel.PayChannel;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
    public int channel = 1;
    public int payType = 0;
    /**
     * Default -1 changes only through setPayInfo; the map constructor has no key for it, though
     * toMap writes it out.
     */
    public int payAttribute = -1;
    public String orderTitle = "";
    public int payStatus = 0;
    public String orderId = "";
    public String callbackUrl = "";
    /**
     * The default -4 is outside the three codes setErrorCode maps to messages, so a fresh instance
     * carries no generated message.
     */
    public int errorCode = -4;
    public String description = "";
    public String errorMessage = "";

    public String extra = "";
    public int amount = 0;
    public float discountRate = 0;
    /**
     * Defaults to 1.0f, which toMap writes as "1.0"; Float.parseFloat reads that back as 1.0f.
     */
    public float scale = 1.0f;
    public String notifyUrl = "";
    public String returnUrl = "";

    /**
     * getExtras returns this same map, not a copy, so callers that change it change this object.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public PayParams() {
    }

    /**
     * Numeric keys go through Integer.parseInt or Float.parseFloat, so a value such as "12a"
     * throws NumberFormatException and aborts construction. Entries are applied in HashMap order,
     * which is not defined.
     */
    public PayParams(HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A HashMap may hold a null key and null values; such entries are dropped rather than
            // stored as extras.
            if (key == null || value == null) {
                continue;
            }
            // Known keys are matched by hash first, then by their decoded name; anything else is kept as an extra
            switch (key.hashCode()) {
                case -1349088399:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 86))) {
                        setReturnUrl(value);
                        continue;
                    }
                    break;
                case -1067372129:
                    if (key.equals(StringDecoder.decrypt2(new byte[]{}, 144))) {
                        setDescription(value);
                        continue;
                    }
                    break;
                case -934964668:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 138))) {
                        setErrorMessage(value);
                        continue;
                    }
                    break;
                case -859355419:
                    if (key.equals(StringDecoder.decrypt2(new byte[]{}, 134))) {
                        // setErrorCode may replace errorMessage. Because map order is not defined,
                        // a message key read before an error code of -1, -2 or -3 is lost, and one
                        // read after it wins.
                        setErrorCode(Integer.parseInt(value));
                        continue;
                    }
                    break;
                case -787923275:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 210))) {
                        setOrderId(value);
                        continue;
                    }
                    break;
                case -787902631:
                    if (key.equals(StringDecoder.decrypt2(new byte[]{}, 146))) {
                        setCallbackUrl(value);
                        continue;
                    }
                    break;
                case -787406846:
                    if (key.equals(StringDecoder.decrypt2(new byte[]{}, 222))) {
                        setPayType(Integer.parseInt(value));
                        continue;
                    }
                    break;
                case -619304987:
                    if (key.equals(StringDecoder.decrypt2(new byte[]{}, 34))) {
                        setAmount(Integer.parseInt(value));
                        continue;
                    }
                    break;
                case -516318940:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 110))) {
                        setDiscountRate(Float.parseFloat(value));
                        continue;
                    }
                    break;
                case -266011147:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 235))) {
                        setNotifyUrl(value);
                        continue;
                    }
                    break;
                case 106442723:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 209))) {
                        setOrderTitle(value);
                        continue;
                    }
                    break;
                case 273184065:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 112))) {
                        setScale(Float.parseFloat(value));
                        continue;
                    }
                    break;
                case 722137681:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 132))) {
                        setExtra(value);
                        continue;
                    }
                    break;
                case 1356282241:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 171))) {
                        setPayStatus(Integer.parseInt(value));
                        continue;
                    }
                    break;
                case 1359712126:
                    if (key.equals(XorStringDecoder.decodeXor(new byte[]{}, 84))) {
                        setChannel(Integer.parseInt(value));
                        continue;
                    }
                    break;
                default:
                    break;
            }
            // Reached through the default branch, and also when a key's hash matches a case but
            // the string differs.
            putExtra(key, value);
        }
    }

    /**
     * The map is built as an anonymous HashMap subclass whose instance initializer reads params.
     * String.valueOf turns a null orderTitle, orderId or errorMessage into the text "null". The
     * URL fields, description and extra are put directly, so a null there stays null.
     */
    public static HashMap<String, String> toMap(PayParams params) {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                // Each int or float field becomes its decimal text; for example, amount 100
                // becomes "100" and discountRate 0 becomes "0.0".
                String channel = String.valueOf(params.getChannel()); // 支付通道
                put(StringDecoder.decrypt2(new byte[]{}, 28), channel);

                String payType = String.valueOf(params.getPayType()); // 支付类型
                put(StringDecoder.decrypt2(new byte[]{}, 2), payType);

                String payAttribute = String.valueOf(params.getPayAttribute()); // 支付细分属性
                put(XorStringDecoder.decodeXor(new byte[]{}, 229), payAttribute);

                String orderTitle = String.valueOf(params.getOrderTitle()); // 订单标题
                put(StringDecoder.decrypt2(new byte[]{}, 92), orderTitle);

                String payStatus = String.valueOf(params.getPayStatus()); // 支付状态
                put(XorStringDecoder.decodeXor(new byte[]{}, 53), payStatus);

                String orderId = String.valueOf(params.getOrderId()); // 订单ID
                put(StringDecoder.decrypt2(new byte[]{}, 41), orderId);

                String callbackUrl = params.getCallbackUrl(); // 回调地址
                put(XorStringDecoder.decodeXor(new byte[]{}, 96), callbackUrl);

                String errorCode = String.valueOf(params.getErrorCode()); // 错误代码
                put(XorStringDecoder.decodeXor(new byte[]{}, 115), errorCode);

                String description = params.getDescription(); // 订单描述
                put(StringDecoder.decrypt2(new byte[]{}, 189), description);

                String errorMessage = String.valueOf(params.getErrorMessage()); // 错误信息
                put(StringDecoder.decrypt2(new byte[]{}, 132), errorMessage);

                String extra = params.getExtra();
                put(StringDecoder.decrypt2(new byte[]{}, 217), extra);

                String amount = String.valueOf(params.getAmount());
                put(XorStringDecoder.decodeXor(new byte[]{}, 53), amount);

                String discountRate = String.valueOf(params.getDiscountRate());
                put(StringDecoder.decrypt2(new byte[]{}, 19), discountRate);

                String scale = String.valueOf(params.getScale());
                put(XorStringDecoder.decodeXor(new byte[]{}, 156), scale);

                String notifyUrl = params.getNotifyUrl();
                put(StringDecoder.decrypt2(new byte[]{}, 83), notifyUrl);

                String returnUrl = params.getReturnUrl();
                put(StringDecoder.decrypt2(new byte[]{}, 62), returnUrl);
            }
        };

        // Extras run after the fixed fields so they can replace them. Pairs with a null or empty
        // key or a null value are skipped.
        for (Map.Entry<String, String> entry : params.getExtras().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && !key.equals("") && value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public int getChannel() {
        return channel;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPayType() {
        return payType;
    }

    public int getAmount() {
        return amount;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    /**
     * Any int is accepted as is; no range is checked.
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    /**
     * Unlike description, errorMessage and extra, the URL setters store null as given.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    /**
     * Returns the live map, so putExtra and direct changes through this reference affect the same
     * data.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * The pay type goes through its setter. payAttribute has no setter, so it is assigned directly
     * here.
     */
    public void setPayInfo(PayChannel payChannel) {
        setPayType(payChannel.getPayType());
        payAttribute = payChannel.getPayAttribute();
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getScale() {
        return scale;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * null is stored as "", so getDescription never returns null once this setter has run.
     */
    public void setDescription(String body) {
        this.description = body == null ? "" : body;
    }

    /**
     * null becomes "". A later setErrorCode of -1, -2 or -3 still replaces this text.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * null is kept, and toMap then writes it as the text "null".
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getDescription() {
        return description;
    }

    /** The item an order pays for: the order's title. */
    public void setPayId(String payId) {
        setOrderTitle(payId);
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    /**
     * A later call with the same key replaces the earlier value. A null value is stored here, but
     * toMap skips it.
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Only -1, -2 and -3 set a fixed message; any other code leaves errorMessage alone. For
     * example, setErrorMessage("x") then setErrorCode(-2) replaces "x", while setErrorCode(5)
     * keeps "x".
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        if (errorCode == -1) {
            errorMessage = StringDecoder.decrypt2(new byte[]{}, 191);
        } else if (errorCode == -2) {
            errorMessage = StringDecoder.decrypt2(new byte[]{}, 101);
        } else if (errorCode == -3) {
            errorMessage = StringDecoder.decrypt2(new byte[]{}, 65);
        }
    }

    /**
     * null is stored as "", so toMap always writes a non-null extra after this setter.
     */
    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }
}
