// Stand-in for the Umeng game analytics SDK's UMGameAgent (vendor SDK, not in this build): only the members the
// project calls. It sends nothing anywhere: each call is written to the log under the tag "UMGameAgent".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static void record(String call, String detail) {
        Log.i("UMGameAgent", call + " " + detail);
    }

    public static void init(Context context) {
        record("init", context.getPackageName());
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel", String.valueOf(level));
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        record("pay", money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int amount, double price, int source) {
        record("pay", money + " " + item + " " + amount + " " + price + " " + source);
    }

    public static void buy(String item, int amount, double price) {
        record("buy", item + " " + amount + " " + price);
    }

    public static void use(String item, int amount, double price) {
        record("use", item + " " + amount + " " + price);
    }

    public static void bonus(double coin, int trigger) {
        record("bonus", coin + " " + trigger);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        record("bonus", item + " " + amount + " " + price + " " + trigger);
    }
}
