// Small working replacement for material-dialogs' MaterialDialog (the served one needs the old
// support library): the Builder members that the app calls, handed on to androidx's AlertDialog.
// Colour calls with no AlertDialog counterpart (divider, neutral, widget, ripple) change nothing.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Extends androidx's AlertDialog, so its title, message and buttons are AlertDialog views, whereas
 * the library's MaterialDialog is a plain Dialog subclass with its own layout.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int iconRes;
        private Integer titleColor;
        private Integer contentColor;
        private Integer backgroundColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder dividerColorRes(int colorRes) {
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            backgroundColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder neutralColorRes(int colorRes) {
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            negativeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder widgetColorRes(int colorRes) {
            return this;
        }

        public Builder buttonRippleColorRes(int colorRes) {
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            if (iconRes != 0) {
                dialog.setIcon(iconRes);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                });
            }
            dialog.show();
            if (backgroundColor != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            tint(dialog.findViewById(androidx.appcompat.R.id.alertTitle), titleColor);
            tint(dialog.findViewById(android.R.id.message), contentColor);
            tint(dialog.getButton(BUTTON_POSITIVE), positiveColor);
            tint(dialog.getButton(BUTTON_NEGATIVE), negativeColor);
            return dialog;
        }

        private static void tint(TextView view, Integer color) {
            if (view != null && color != null) {
                view.setTextColor(color);
            }
        }
    }
}
