/*
 * Shows a consent screen for the user agreement and privacy terms as a centered window, with
 * highlighted, tappable link text and three buttons. onCreate reads PromoManager and RemoteConfig
 * state to choose which labels, which badge image and whether the negative button appear. One
 * click handler routes the buttons by their view tags. Agreeing records the choice in
 * AgreementStore and calls the callback's onConfirm; declining clears it and calls onClose. Either
 * way the activity then finishes. The RemoteConfig result code decides whether declining closes at
 * once or first shows a second confirmation dialog.
 */
package com.obririo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.DeviceInfo;
import app.asset.loader.Logger;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.bootstrap2.StatsReporter;
import app.remote.config2.RemoteConfig;
import app.agreement.AgreementStore;
import app.agreement.dialog.SizedDialog;

public class ProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Wired in onCreate with tags 1, 3 and 2. onClick branches on the tag, not the view id.
     */
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;

    /**
     * Badge image with id sd8. It has no tag, so onClick handles it through the id check.
     */
    private ImageView ageAppropriateTips;
    /**
     * Channel value from PromoManager.getChannel, set in onCreate. It picks the badge drawable and
     * is passed to getActionLabel when the badge is tapped. It is separate from the agreement code
     * returned by getAgreementFlag.
     */
    public int flag = 0;

    /**
     * Null until onCreate. It is made INVISIBLE while the confirmation dialog shows, and the
     * dialog's listeners make it visible again.
     */
    private View rootView = null;
    /**
     * Held in a field so the anonymous listeners built inside showCancelDialog can cancel the
     * dialog they belong to.
     */
    private Dialog cancelDialog;
    /**
     * Read from the launching intent's extra, defaulting to 0. The link spans pass it to the
     * RemoteConfig calls.
     */
    public int companyIndex = 0;

    private final String TAG = StringDecoder.decrypt2(new byte[]{}, 26);


    /**
     * Decline path, used by tags 1 and 3 and by the confirmation dialog. It clears the stored
     * agreement, notifies the callback only if one is set, then finishes.
     */
    private void closeDialog() {
        AgreementStore.of(this).clear();
        if (AgreementStore.of(this).callback != null)
            AgreementStore.of(this).callback.onClose();
        this.finish();
    }


    /**
     * messageLeft labels the positive button and messageRight the negative one. A null listener
     * leaves that control without a handler. The message text is the short variant from
     * createSpannableString(1).
     */
    private Dialog createMyDialog(Context context, String title, String messageLeft, String messageRight, View.OnClickListener listenerLeft, View.OnClickListener listenerRight, View.OnClickListener listenerClose) {
        Dialog dialog = new SizedDialog(context, 330f, -2f, R.layout.lfs, R.style.r1c);
        dialog.setContentView(R.layout.lfs);
        TextView messageTv = (TextView) dialog.findViewById(R.id.vv7);
        Button positiveBtn = (Button) dialog.findViewById(R.id.btn_positive);
        Button negativeBtn = (Button) dialog.findViewById(R.id.btn_negative);
        ImageView closeBtn = (AppCompatImageView) dialog.findViewById(R.id.e5x);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
        // methods.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        positiveBtn.setText(messageLeft);
        negativeBtn.setText(messageRight);
        if (listenerLeft != null) {
            positiveBtn.setOnClickListener(listenerLeft);
        }
        if (listenerRight != null) {
            negativeBtn.setOnClickListener(listenerRight);
        }
        if (listenerClose != null) {
            closeBtn.setOnClickListener(listenerClose);
        }
        return dialog;
    }


    /**
     * Builds the link text by placing spans at fixed character offsets into a string resource.
     * Type 0 is the main screen text and type 1 the dialog text. An empty extra note picks the
     * two-link strings, otherwise the three-link strings. Example for type 1: user covers 2 to 6,
     * privacy covers 7 to 11 and all covers 12 to 18. For type 0 the ranges are 7 to 13, 14 to 20
     * and 21 to 29. If a resource's length changes, these numbers must change too; an end past the
     * text length makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableStringBuilder createSpannableString(int type) {
        String label = PromoManager.getInstance().getExtraNote();
        String strShow = TextUtils.isEmpty(label) ? getResources().getString(R.string.wqu) : getResources().getString(R.string.nm6);


        int user = 7;
        int userValue = 6;
        int privacy = 14;
        int privacyValue = 6;
        int all = 21;
        int allValue = 8;

        if (type == 1) {
            strShow = TextUtils.isEmpty(label) ? getResources().getString(R.string.rjo) : getResources().getString(R.string.wqi);

            user = 2;
            userValue = 4;
            privacy = 7;
            privacyValue = 4;
            all = 12;
            allValue = 6;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(strShow);
        // With no extra note only two ranges are colored. The third range is neither colored nor
        // made clickable (see the check before the last setSpan).
        if (TextUtils.isEmpty(label)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 206))), user, user + userValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 186))), privacy, privacy + privacyValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorStringDecoder.decodeXor(new byte[]{}, 0xA3))), user, user + userValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 35))), privacy, privacy + privacyValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 233))), all, all + allValue, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // updateDrawState replaces the default link color and drops the underline, so the range
        // keeps a custom look. A tap reports a stat, then calls RemoteConfig.sendStat with
        // companyIndex.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 125)));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 160));
                RemoteConfig.loadInstance().sendStat(ProtocolDialogActivity.this, companyIndex);
            }
        };

        // Same styling approach. A tap calls RemoteConfig.sendEvent before reporting the stat.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 231)));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RemoteConfig.loadInstance().sendEvent(ProtocolDialogActivity.this, companyIndex);
                StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 85));
            }
        };

        // Third link, attached only when the extra note is non-empty. A tap calls sendBackupEvent.
        ClickableSpan aaaSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decrypt2(new byte[]{}, 57)));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                RemoteConfig.loadInstance().sendBackupEvent(ProtocolDialogActivity.this, companyIndex);
                StatsReporter.reportSimple(XorStringDecoder.decodeXor(new byte[]{}, 0x2D));
            }
        };
        // Flags of 0 are used for the clickable spans, while the color spans use
        // SPAN_EXCLUSIVE_INCLUSIVE.
        spannableString.setSpan(userSpan, user, user + userValue, 0);
        spannableString.setSpan(privacySpan, privacy, privacy + privacyValue, 0);
        if (!TextUtils.isEmpty(label)) {
            spannableString.setSpan(aaaSpan, all, all + allValue, 0);

        }
        return spannableString;
    }

    /**
     * Returns the RemoteConfig result code, treating -1 as 6. The local flag here hides the field
     * of the same name. Codes 2 to 6 change behavior in onClick, showCancelDialog and onCreate;
     * any other code takes the default branches.
     */
    private int getAgreementFlag() {

        int flag = RemoteConfig.loadInstance().getResultCode();
        if (flag == -1) {
            flag = 6;
        }
        return flag;
    }

    /**
     * The parameter is the agreement code, not the channel field. The dialog's positive button
     * agrees just as tag 2 does.
     */
    private void showCancelDialog(final int flag) {
        StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 128));
        cancelDialog = createMyDialog(this, "", this.getString(R.string.evb), this.getString(R.string.lfr),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 34));
                        // The dialog is cancelled before the activity finishes, so it is not left
                        // attached to a finishing window.
                        cancelDialog.cancel();
                        AgreementStore.of(ProtocolDialogActivity.this).agree();
                        if (AgreementStore.of(ProtocolDialogActivity.this).callback != null)
                            AgreementStore.of(ProtocolDialogActivity.this).callback.onConfirm();
                        ProtocolDialogActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsReporter.reportSimple(XorStringDecoder.decodeXor(new byte[]{}, 0x64));
                        // For codes 3 and 6, declining again closes for good. For codes 2 and 5 it
                        // returns to the main screen. Example: code -1 becomes 6, so the close
                        // button shows this dialog and its negative button then closes.
                        if (flag == 3 || flag == 6) {
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon always returns to the main screen, whatever the code.
                        StatsReporter.reportSimple(XorStringDecoder.decodeXor(new byte[]{}, 0x54));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });

        // Back presses and outside taps cannot dismiss the dialog, so rootView is only restored
        // through these listeners.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // The main content is hidden after the dialog is shown. All three listeners either restore
        // it or finish.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons carry tags. Any other view falls through to the id check below. A
        // non-Integer tag would fail the cast.
        if (v.getTag() != null) {
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 1: {
                    StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 0));
                    int index = getAgreementFlag();
                    // The close button asks for confirmation for codes 2, 3, 5 and 6. For 4 and
                    // any other code it closes at once.
                    if (index == 2 || index == 3 || index == 5 || index == 6) {
                        showCancelDialog(index);
                    } else {
                        closeDialog();
                    }
                }
                break;
                case 2: {
                    StatsReporter.reportSimple(StringDecoder.decrypt2(new byte[]{}, 189));

                    // The agree path stores acceptance before notifying the callback, so a
                    // callback that reads AgreementStore sees the stored acceptance.
                    AgreementStore.of(this).agree();
                    if (AgreementStore.of(this).callback != null) {
                        AgreementStore.of(this).callback.onConfirm();
                    }
                    this.finish();

                }
                break;
                case 3: {
                    StatsReporter.reportSimple(XorStringDecoder.decodeXor(new byte[]{}, 0xD3));
                    int index = getAgreementFlag();
                    // The negative button confirms only for codes 5 and 6. It is visible only for
                    // codes 4 to 6, so code 4 closes directly.
                    if (index == 5 || index == 6) {
                        showCancelDialog(index);
                    } else {
                        closeDialog();
                    }
                }
                break;
            }


        } else if (v.getId() == R.id.sd8) {
            // The badge asks PromoManager for a link for the current channel. A null or empty
            // result leaves the tap with no effect.
            String url = PromoManager.getInstance().getActionLabel(this, flag);

            if (!TextUtils.isEmpty(url)) {
                PromoManager.getInstance().openLink(this, url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The target SDK is compared with the running SDK so that a fixed orientation is skipped
        // only on Android 8.0 and 8.1 for apps targeting API 28 or higher.
        int api = getApplicationInfo().targetSdkVersion;

        if (api >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Orientation is not forced on Android 8.0/8.1 when targeting API 28 or higher
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 0x34), StringDecoder.decrypt2(new byte[]{}, 0x28));
        } else {
            // The value from PromoManager.loaded() is passed as the requested orientation
            // constant.
            setRequestedOrientation(PromoManager.getInstance().loaded());
        }
        PromoManager.getInstance().attach(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);
        rootView = this.findViewById(R.id.b9o);
        // The window spans the screen width, wraps its content height and is centered.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView tvPre = (TextView) this.findViewById(R.id.xfk);
        TextView tvNick = (TextView) this.findViewById(R.id.uj3);
        TextView tvGoogle = (TextView) this.findViewById(R.id.w3u);
        // All three labels start hidden. Each URL from mainUrl that contains a marker string shows
        // the matching label, and one URL can show several. A null or empty array shows only
        // tvNick as a fallback.
        tvPre.setVisibility(View.GONE);
        tvNick.setVisibility(View.GONE);
        tvGoogle.setVisibility(View.GONE);

        String[] urls = PromoManager.getInstance().mainUrl();
        if (urls != null && urls.length > 0) {
            for (int i = 0; i < PromoManager.getInstance().mainUrl().length; i++) {
                String index = PromoManager.getInstance().mainUrl()[i];
                if (index.contains(XorStringDecoder.decodeXor(new byte[]{}, 0x65))) {
                    tvNick.setVisibility(View.VISIBLE);
                    tvNick.setText(this.getResources().getString(R.string.ram) + this.getResources().getString(R.string.j2d));
                }
                if (index.contains(XorStringDecoder.decodeXor(new byte[]{}, 0xe0))) {
                    tvPre.setVisibility(View.VISIBLE);
                    tvPre.setText(this.getResources().getString(R.string.rop) + this.getResources().getString(R.string.zp8));
                }
                if (index.contains(XorStringDecoder.decodeXor(new byte[]{}, 0x2e))) {
                    tvGoogle.setVisibility(View.VISIBLE);
                    tvGoogle.setText(this.getResources().getString(R.string.s2z) + this.getResources().getString(R.string.h5u));
                }
            }
        } else {
            tvNick.setVisibility(View.VISIBLE);
            tvNick.setText(this.getResources().getString(R.string.ram) + this.getResources().getString(R.string.j2d));
        }

        // The extra must be read before createSpannableString, because the span clicks use
        // companyIndex.
        companyIndex = getIntent().getIntExtra(XorStringDecoder.decodeXor(new byte[]{}, 0x17), 0);
        TextView textView = (TextView) findViewById(R.id.xim);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        closeBtn = ((Button) findViewById(R.id.lyi));
        // These tag values are the keys of the switch in onClick: 1 is close, 3 is negative and 2
        // is positive.
        closeBtn.setTag(Integer.valueOf(1));
        nagativeBtn = (Button) findViewById(R.id.fcw);
        nagativeBtn.setTag(Integer.valueOf(3));
        positiveBtn = ((Button) findViewById(R.id.vnk));
        positiveBtn.setTag(Integer.valueOf(2));
        ageAppropriateTips = (ImageView) findViewById(R.id.sd8);
        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 0x9), StringDecoder.decrypt2(new byte[]{}, 0x19) + PromoManager.getInstance().getChannel());
        flag = PromoManager.getInstance().getChannel();
        // Channels 1 to 3 each pick a badge drawable. Any other value hides the badge. A GONE view
        // gets no taps, even though it still receives a listener below.
        switch (flag) {
            case 1:
            {
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.n_4));
            }
            break;
            case 2:
            {
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.zn4));

            }
            break;

            case 3:
            {
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.mrb));
            }
            break;
            default:
            {
                ageAppropriateTips.setVisibility(View.GONE);
            }
            break;
        }
        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);
        int index = getAgreementFlag();
        // The negative button is shown only for codes 4, 5 and 6. Otherwise the close and positive
        // buttons are the only ways out.
        if (index == 4 || index == 5 || index == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }
        // Full-screen mode is applied after the layout and window size are set.
        DeviceInfo.setFullScreen(this);
        StatsReporter.reportSimple(XorStringDecoder.decodeXor(new byte[]{}, 0xDD));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so it cannot finish the activity without a choice. Other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skipping the superclass means the Activity's own touch handling never runs. That
        // handling can finish the activity on an outside touch when that option is enabled.
        return false;
    }

}
