package com.zendevex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.asset.loader.AdLogger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

// simple class to justify text of textView
public class JustifiedTextView extends TextView {

    private int baseY;
    private float gap = 0;
    private int lineStart;
    private int lineEnd;
    private int nextLineStart;
    private int nextLineEnd;
    private float lineWidth;
    private String lineText;
    private String nextLineText;
    private int viewWidth, lineHeight;

    private int lineIndex = 0;
    private int lineCount;
    private int nextLineIndex = 0;

    public JustifiedTextView(Context context) {
        super(context);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private float drawJustifiedLine(Canvas canvas, String line, float lineWidth, int baseY, float startX) {
        // if the line has an indentation
        if (hasIndent(line)) {
            TextPaint paint = getPaint();
            // draw a prefix in place of the indentation
            canvas.drawText(XorStringDecoder.decodeXor(new byte[]{}, 246), startX, baseY, paint);
            TextPaint paint1 = getPaint();
            // advance startX past the drawn prefix
            startX += Layout.getDesiredWidth(XorStringDecoder.decodeXor(new byte[]{}, 211), paint1);
            // skip the first three characters of the line
            line = line.substring(3);
        }

        int lineLength = line.length() - 1;
        int index = 0;

        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String indent = line.substring(0, 2);
            float indentWidth = Layout.getDesiredWidth(indent, getPaint());
            canvas.drawText(indent, startX, baseY, getPaint());
            startX += indentWidth;
            index = 2;
        }

        float gap = (viewWidth - lineWidth) / lineLength;
        for (int i = index; i < line.length(); i++) {
            String specialChar = String.valueOf(line.charAt(i));
            float charWidth = Layout.getDesiredWidth(specialChar, getPaint());
            canvas.drawText(specialChar, startX, baseY, getPaint());
            startX += charWidth + gap;
        }
        return gap;
    }

    private float shrinkGap(String line, float lineWidth, float gap) {
        // If the line is not null and not empty
        if (line != null && !TextUtils.isEmpty(line)) {

            float lastCharWidth = Layout.getDesiredWidth(line.substring(line.length() - 1), getPaint());
            for (int i = 0; i < line.length(); i++) {
                lineWidth += Layout.getDesiredWidth(String.valueOf(line.charAt(i)), getPaint()) + gap;
            }
            // if the line is too wide after justification
            if (lineWidth + lastCharWidth >= viewWidth) {
                // shrink the gap for justifying the text by 1/3
                gap -= gap / 3;
            }
        }

        return gap;
    }

    private void reset() {
        baseY = lineStart = lineEnd = nextLineStart = nextLineEnd = lineHeight =
                lineIndex = nextLineIndex = 0;
        gap = 0.0f;
        lineWidth = 0.0f;
        lineText = nextLineText = "";
    }

    private void drawHeadAndRest(Canvas canvas, String line, float baseY) {
        // If the line is not null, not empty, and has a length greater than or equal to 2
        if (line != null && !line.isEmpty() && line.length() >= 2) {
            // Create a substring containing the first 2 characters of the line
            String head = line.substring(0, 2);
            // Create a substring containing the remaining characters of the line
            String rest = line.substring(2);
            // Draw the head substring on the canvas at the starting x position of 0
            // and at the given y position
            canvas.drawText(head, 0, baseY, getPaint());
            // Calculate the starting x position for the rest of the line by adding the width of the first two characters in the head substring
            float startX = Layout.getDesiredWidth(head.substring(0, 1), getPaint()) +
                    Layout.getDesiredWidth(head.substring(1, 2), getPaint());
            // If the rest ends with a line break or the line is the last line of the text
            if (!isNotLineEnd(rest) || lineIndex == lineCount - 1) {
                // Draw the rest of the line as a spread-out text
                drawSpreadText(canvas, rest, startX);
            } else {
                // Draw the rest of the line as a justified line and update the gap variable
                gap = drawJustifiedLine(canvas, rest, lineWidth, this.baseY, startX);
            }

        }
    }

    private boolean hasIndent(String line) { // if the line has an indentation
        // Two leading spaces mark an indentation; the line must be longer than three characters
        return line.length() > 3 && line.charAt(0) == 32 && line.charAt(1) == 32;
    }


    private void drawSpreadText(Canvas canvas, String line, float startX) {
        gap = (gap < 0) ? 0 : gap;
        gap = shrinkGap(line, startX, gap);
        for (int i = 0; i < line.length(); i++) {
            String specialChar = String.valueOf(line.charAt(i));
            float charWidth = Layout.getDesiredWidth(specialChar, getPaint());
            canvas.drawText(specialChar, startX, baseY, getPaint());
            startX += charWidth + gap;
        }
    }

    private boolean startsWithNumbering(String line) {
        if (line == null) {
            return false;
        }
        return !line.isEmpty() && line.length() > 2 && Character.isDigit(line.charAt(0)) && (line.charAt(1) == 0x2E);
    }

    private boolean isNotLineEnd(String line) {
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        reset();
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        viewWidth = this.getMeasuredWidth();
        String text = getText().toString();
        baseY = baseY + (int) this.getTextSize();
        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 99), XorStringDecoder.decodeXor(new byte[]{}, 96) + (text != null ? ""+text.length() : XorStringDecoder.decodeXor(new byte[]{}, 169)));
        // Get the layout of the text
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Get the font metrics from the text paint
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Calculate the line height based on the height of the text, in pixels
        lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Adjust the line height by the layout spacing multiplier and spacing addition
        lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        lineCount = layout.getLineCount();// Get the number of lines in the text
        String lineCountString = StringDecoder.decrypt2(new byte[]{}, 35) + lineCount;
        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 116), lineCountString);// Log the number of lines
        // if the line is single
        if (lineCount == 1) {
            canvas.drawText(text, 0, baseY, getPaint());
        }
        // if the text has more than one line
        else if(lineCount> 1) {
            // lessLines is a boolean indicating whether the text has only two lines
            boolean lessLines = lineCount == 2;
            // Loop through the lines of text
            for (; lineIndex < lineCount; lineIndex++) {
                // Increment the index of the next line
                nextLineIndex = lineIndex + 1;
                // If the next line index is equal to the last line index of the text
                if (nextLineIndex == lineCount - 1) {
                    AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 204), XorStringDecoder.decodeXor(new byte[]{}, 45));
                    // Get the starting index of the current line
                    lineStart = layout.getLineStart(lineIndex);
                    // Get the ending index of the current line
                    lineEnd = layout.getLineEnd(lineIndex);
                    // Get the starting index of the next line
                    nextLineStart = layout.getLineStart(nextLineIndex);
                    // Get the ending index of the next line
                    nextLineEnd = layout.getLineEnd(nextLineIndex);
                    // Log the starting and ending indices of the lines
                    String lineIndices = XorStringDecoder.decodeXor(new byte[]{}, 67) + lineStart + XorStringDecoder.decodeXor(new byte[]{}, 44) + lineEnd;
                    AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 60), lineIndices);
                    // Log the starting and ending indices and the length of the next line
                    String nextLineInfo = StringDecoder.decrypt2(new byte[]{}, 2) + nextLineStart + StringDecoder.decrypt2(new byte[]{}, 20) + nextLineEnd + XorStringDecoder.decodeXor(new byte[]{}, 51) + (nextLineEnd - nextLineStart);
                    AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 170), nextLineInfo);
                    // If the length of the next line is less than 3
                    if (nextLineEnd - nextLineStart < 3) {
                        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 18), StringDecoder.decrypt2(new byte[]{}, 73));
                        // Calculate the width of the current line using the text and the starting and ending indices
                        lineWidth = Layout.getDesiredWidth(text, lineStart, lineEnd - 1, getPaint());
                        // Get the text of the current line
                        lineText = text.substring(lineStart, lineEnd - 1);
                        // Get the text of the next line
                        nextLineText = text.substring(nextLineStart - 1, nextLineEnd);
                        // Log the text of the next line, the text of the current line, and the width of the current line
                        String lineInfo = XorStringDecoder.decodeXor(new byte[]{}, 70) + nextLineText + StringDecoder.decrypt2(new byte[]{}, 56) + lineText + XorStringDecoder.decodeXor(new byte[]{}, 219) + lineWidth;
                        AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 187), lineInfo);
                        
                    }
                    else {
                        // Otherwise
                        AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 23), XorStringDecoder.decodeXor(new byte[]{}, 143));
                        // Calculate the width of the current line using the text and the starting and ending indices
                        lineWidth = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                        // Get the text of the current line
                        lineText = text.substring(lineStart, lineEnd);
                        // Get the text of the next line
                        nextLineText = text.substring(nextLineStart, nextLineEnd);
                        // Log the text of the next line, the text of the current line, and the width of the current line
                        String lineInfo = XorStringDecoder.decodeXor(new byte[]{}, 92) + nextLineText + StringDecoder.decrypt2(new byte[]{}, 10) + lineText + XorStringDecoder.decodeXor(new byte[]{}, 109) + lineWidth;
                        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 174), lineInfo);
                        
                    }
                    // Draw the current line
                    if (lessLines && startsWithNumbering(lineText)) {
                        AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 23), StringDecoder.decrypt2(new byte[]{}, 181));
                        String decodedString0 = StringDecoder.decrypt2(new byte[]{}, 0);
                        String decodedString1 = XorStringDecoder.decodeXor(new byte[]{}, 144);
                        String decodedString2 = XorStringDecoder.decodeXor(new byte[]{}, 187);
                        String logMessage = decodedString0 + lineText + decodedString1 + lineWidth + decodedString2 + baseY;
                        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 0), logMessage);
                        drawHeadAndRest(canvas, lineText, baseY);
                    } else {
                        gap = drawJustifiedLine(canvas, lineText, lineWidth, baseY, 0);
                    }
                    // Update the base y-coordinate for the next line
                    baseY += lineHeight;
                    drawSpreadText(canvas, nextLineText, 0);
                    // Return, exiting the method
                    return;
                }
                // Calculate the start and end positions of the current line
                lineStart = layout.getLineStart(lineIndex);
                lineEnd = layout.getLineEnd(lineIndex);
                // Calculate the width of the current line by measuring its text
                lineWidth = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                // Log the length of the current line, its start and end positions
                String lineInfo = XorStringDecoder.decodeXor(new byte[]{}, 97) + (lineEnd - lineStart) + StringDecoder.decrypt2(new byte[]{}, 151) + lineStart + StringDecoder.decrypt2(new byte[]{}, 108) + lineEnd;
                AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 90), lineInfo);
                // Get the text of the current line
                lineText = text.substring(lineStart, lineEnd);
                // Draw the current line
                if (lineIndex == 0 && startsWithNumbering(lineText)) {

                    AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 240), StringDecoder.decrypt2(new byte[]{}, 113));

                    String logMessage = StringDecoder.decrypt2(new byte[]{}, 162) + lineText + XorStringDecoder.decodeXor(new byte[]{}, 229) + lineWidth + XorStringDecoder.decodeXor(new byte[]{}, 11) + baseY;
                    AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 196), logMessage);

                    drawHeadAndRest(canvas, lineText, baseY);

                } else {
                    if (!isNotLineEnd(lineText) || lineIndex == lineCount - 1) {
                        drawSpreadText(canvas, lineText, 0);
                    } else {
                        gap = drawJustifiedLine(canvas, lineText, lineWidth, baseY, 0);
                    }
                }
                // Update the base y-coordinate for the next line
                baseY += lineHeight;
            }
        }
    }
}
