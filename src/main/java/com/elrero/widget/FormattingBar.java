/*
 * Drives a RichEditor from a bar of formatting buttons and mirrors the editor's current formatting
 * onto those buttons' selected states. Each button handler sends one command to the editor and
 * then runs afterClick, which asks the editor script for the current formats; the decoration
 * listener set in setEditor receives them and relights the buttons. The fill and color buttons
 * share one palette of five swatches: mColorType records which mode is open and decides both the
 * swatch tints and which editor call a swatch makes. Under right-to-left layout, left/right
 * alignment and indent/outdent are swapped. setEditor must run before any button is pressed.
 */
package com.elrero.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.core.R;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import jp.wasabeef.richeditor.RichEditor;

public class FormattingBar extends ConstraintLayout {
  private static final Logger L = Logger.create(FormattingBar.class);
  /**
   * Read once in the constructor; a later change of layout direction is not picked up.
   */
  private boolean isRTL = false;
  private RichEditor mEditor;
  private OnFormattingChangedListener mListener;
  private View mActionBold;
  private View mActionItalic;
  private View mActionUnderline;
  private View mActionStrikeThrough;
  private View mActionIndent;
  private View mActionOutdent;
  private View mActionAlignLeft;
  private View mActionAlignCenter;
  private View mActionAlignRight;
  private View mActionBullets;
  private View mActionNumbers;
  private View mLayoutFill;

  ImageButton mFillDefault;
  ImageButton mFillRed;
  ImageButton mFillGreen;
  ImageButton mFillBlue;
  ImageButton mFillOrange;

  /**
   * Null while the palette is hidden; BACKGROUND or TEXT while it is shown for the fill or the
   * color button.
   */
  private ColorType mColorType;

  /**
   * The plain colors go to setTextColor in TEXT mode and the Fill colors go to
   * setTextBackgroundColor in BACKGROUND mode; each set also tints the matching swatches.
   */
  ColorStateList mColorBlack;
  ColorStateList mColorRed;
  ColorStateList mColorGreen;
  ColorStateList mColorBlue;
  ColorStateList mColorOrange;
  ColorStateList mColorFillWhite;
  ColorStateList mColorFillRed;
  ColorStateList mColorFillGreen;
  ColorStateList mColorFillBlue;
  ColorStateList mColorFillOrange;

  View mActionFill;
  View mActionColor;
  private final GestureDetectorCompat mGestureDetector;

  public FormattingBar(Context context) {
    this(context, null);
  }

  public FormattingBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FormattingBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    isRTL = RtlUtils.isLayoutRTL(context);
    bindUI(inflate(context, R.layout.view_formatting_bar, this));
    // Any scroll gesture over the bar closes the palette; returning false leaves the scroll
    // unconsumed.
    mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        hideFill();
        return false;
      }
    });
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    // The detector sees every event before the children do, including events a child later
    // consumes. Its result is ignored, so normal dispatch is unchanged.
    mGestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  /**
   * Every click handler and afterClick use mEditor, so this must run before the bar is used. It
   * replaces the editor's own touch and decoration listeners.
   */
  public void setEditor(RichEditor editor) {
    mEditor = editor;

    mEditor.setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // A finger down in the editor closes the palette; returning false lets the editor handle
        // the touch as usual.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          hideFill();
        }
        return false;
      }
    });

    mEditor.setOnDecorationChangeListener((text, types) -> {
      // Updates that arrive while the bar is detached are dropped, and the buttons keep their
      // states.
      if (!FormattingBar.this.isAttachedToWindow()) {
        return;
      }
      L.d("State change: " + SensitiveStringUtils.hashOf(text));

      // Each state is cleared first, so a format that is missing from types ends up unselected.
      mActionBold.setSelected(false);
      mActionItalic.setSelected(false);
      mActionUnderline.setSelected(false);
      mActionStrikeThrough.setSelected(false);
      for (RichEditor.Type type : types) {
        switch (type) {
          case BOLD:
            mActionBold.setSelected(true);
            break;
          case ITALIC:
            mActionItalic.setSelected(true);
            break;
          case UNDERLINE:
            mActionUnderline.setSelected(true);
            break;
          case STRIKETHROUGH:
            mActionStrikeThrough.setSelected(true);
            break;
          default:
        }
      }

      mActionAlignLeft.setSelected(false);
      mActionAlignCenter.setSelected(false);
      mActionAlignRight.setSelected(false);
      mActionBullets.setSelected(false);
      mActionNumbers.setSelected(false);

      // Alignment is found by searching the state text for the type names in the order left,
      // center, right, so only the first match lights a button. Under RTL the left and right
      // buttons trade places to match the click handlers, which send the opposite command.
      if (text.contains(RichEditor.Type.JUSTIFYLEFT.name())) {
        if (isRTL) {
          mActionAlignRight.setSelected(true);
        } else {
          mActionAlignLeft.setSelected(true);
        }
      } else if (text.contains(RichEditor.Type.JUSTIFYCENTER.name())) {
        mActionAlignCenter.setSelected(true);
      } else if (text.contains(RichEditor.Type.JUSTIFYRIGHT.name())) {
        if (isRTL) {
          mActionAlignLeft.setSelected(true);
        } else {
          mActionAlignRight.setSelected(true);
        }
      }

      // Order matters here: ORDEREDLIST is a substring of UNORDEREDLIST, so testing it first would
      // light the numbers button for a bulleted list.
      if (text.contains(RichEditor.Type.UNORDEREDLIST.name())) {
        mActionBullets.setSelected(true);
      } else if (text.contains(RichEditor.Type.ORDEREDLIST.name())) {
        mActionNumbers.setSelected(true);
      }
    });
  }

  public void setOnFormattingChangedListener(OnFormattingChangedListener listener) {
    mListener = listener;
  }

  /**
   * Ends every editor command: it refreshes the button states, closes any open palette, and then
   * notifies the listener. Palette toggles alone do not come here.
   */
  void afterClick() {
    // The editor script reports the selection's formats back through the decoration listener.
    mEditor.evaluateJavascript("RE.enabledEditingItems();", null);
    hideFill();

    if (mListener != null) {
      mListener.onFormattingChanged();
    }
  }

  void onBoldClicked() {
    mEditor.setBold();
    afterClick();
  }

  void onItalicClicked() {
    mEditor.setItalic();
    afterClick();
  }

  void onUnderlineClicked() {
    mEditor.setUnderline();
    afterClick();
  }

  void onStrikeThroughClicked() {
    mEditor.setStrikeThrough();
    afterClick();
  }

  void onHighlightClicked() {
    toggleFillVisibility(ColorType.BACKGROUND);
  }

  void onColorClicked() {
    toggleFillVisibility(ColorType.TEXT);
  }

  public void hideFill() {
    toggleFillVisibility(null);
  }

  /**
   * Toggles the palette for a mode, and null closes it. For example, from closed, BACKGROUND opens
   * the palette in fill mode; TEXT then switches it to color mode without closing it; TEXT again
   * closes it. Null while the palette is already closed returns early, so no state is reset.
   */
  public void toggleFillVisibility(ColorType colorType) {
    if (colorType == null && mColorType == null) {
      return;
    }
    if (mColorType == colorType) {
      mColorType = null;
    } else {
      mColorType = colorType;
    }

    // Both toggle buttons are cleared first, so at most one stays selected.
    mActionFill.setSelected(false);
    mActionColor.setSelected(false);

    if (mColorType == ColorType.BACKGROUND) {
      mActionFill.setSelected(true);
      mFillDefault.setImageTintList(mColorFillWhite);
      mFillRed.setImageTintList(mColorFillRed);
      mFillGreen.setImageTintList(mColorFillGreen);
      mFillBlue.setImageTintList(mColorFillBlue);
      mFillOrange.setImageTintList(mColorFillOrange);
    } else if (mColorType == ColorType.TEXT) {
      mActionColor.setSelected(true);
      mFillDefault.setImageTintList(mColorBlack);
      mFillRed.setImageTintList(mColorRed);
      mFillGreen.setImageTintList(mColorGreen);
      mFillBlue.setImageTintList(mColorBlue);
      mFillOrange.setImageTintList(mColorOrange);
    }

    if (mColorType == null) {
      hidePalette();
    } else {
      showPalette();
    }
  }

  ColorType getColorType() {
    return mColorType;
  }

  /**
   * Only stores the mode. Unlike toggleFillVisibility, it leaves the tints, button states and
   * palette visibility as they are.
   */
  void setColorType(ColorType colorType) {
    mColorType = colorType;
  }

  private void showPalette() {
    // From GONE, alpha is zeroed first so the fade starts transparent; a fade-out still running
    // is turned back into a fade-in. setListener(null) comes before alpha(1f), which cancels that
    // fade-out: it removes the hide listener kept by the shared animator, which would otherwise
    // set GONE when the fade-out is cancelled or this fade ends.
    if (mLayoutFill.getVisibility() == View.GONE) {
      mLayoutFill.setAlpha(0);
      mLayoutFill.setVisibility(View.VISIBLE);
    }
    mLayoutFill.animate().setListener(null).alpha(1f).start();
  }

  /**
   * Only a visible palette is faded out. GONE is set by the end listener, so the palette keeps its
   * space until the fade finishes.
   */
  private void hidePalette() {
    if (mLayoutFill.getVisibility() == View.VISIBLE) {
      mLayoutFill.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                  mLayoutFill.setVisibility(View.GONE);
                }
              }
      ).start();
    }
  }

  /**
   * Uses the state list's default color. If no mode is open, nothing is applied, but afterClick
   * still refreshes the buttons and closes the palette, so each opening allows one pick.
   */
  void onFillDefault() {
    if (mColorType == ColorType.BACKGROUND) {
      mEditor.setTextBackgroundColor(mColorFillWhite.getDefaultColor());
    } else if (mColorType == ColorType.TEXT) {
      mEditor.setTextColor(mColorBlack.getDefaultColor());
    }
    afterClick();
  }

  void onFillRed() {
    if (mColorType == ColorType.BACKGROUND) {
      mEditor.setTextBackgroundColor(mColorFillRed.getDefaultColor());
    } else if (mColorType == ColorType.TEXT) {
      mEditor.setTextColor(mColorRed.getDefaultColor());
    }
    afterClick();
  }

  void onFillGreen() {
    if (mColorType == ColorType.BACKGROUND) {
      mEditor.setTextBackgroundColor(mColorFillGreen.getDefaultColor());
    } else if (mColorType == ColorType.TEXT) {
      mEditor.setTextColor(mColorGreen.getDefaultColor());
    }
    afterClick();
  }

  void onFillBlue() {
    if (mColorType == ColorType.BACKGROUND) {
      mEditor.setTextBackgroundColor(mColorFillBlue.getDefaultColor());
    } else if (mColorType == ColorType.TEXT) {
      mEditor.setTextColor(mColorBlue.getDefaultColor());
    }
    afterClick();
  }

  void onFillOrange() {
    if (mColorType == ColorType.BACKGROUND) {
      mEditor.setTextBackgroundColor(mColorFillOrange.getDefaultColor());
    } else if (mColorType == ColorType.TEXT) {
      mEditor.setTextColor(mColorOrange.getDefaultColor());
    }
    afterClick();
  }

  void onIndentClicked() {
    // Under RTL, indent and outdent are swapped, as are left and right alignment below.
    if (isRTL) {
      mEditor.setOutdent();
    } else {
      mEditor.setIndent();
    }
    afterClick();
  }

  void onOutdentClicked() {
    if (isRTL) {
      mEditor.setIndent();
    } else {
      mEditor.setOutdent();
    }
    afterClick();
  }

  void onAlignLeftClicked() {
    if (isRTL) {
      mEditor.setAlignRight();
    } else {
      mEditor.setAlignLeft();
    }
    afterClick();
  }

  void onAlignCenterClicked() {
    mEditor.setAlignCenter();
    afterClick();
  }

  void onAlignRightClicked() {
    if (isRTL) {
      mEditor.setAlignLeft();
    } else {
      mEditor.setAlignRight();
    }
    afterClick();
  }

  void onBulletsClicked() {
    mEditor.setBullets();
    afterClick();
  }

  void onNumbersClicked() {
    mEditor.setNumbers();
    afterClick();
  }

  void onClearClicked() {
    // Clears formatting through the editor; the buttons update when the state reports back.
    mEditor.removeFormat();
    afterClick();
  }

  /**
   * Colors are resolved before the views are looked up. The clear button is wired up but not kept
   * in a field.
   */
  private void bindUI(View rootView) {
    mColorBlack = color(R.color.black);
    mColorRed = color(R.color.text_red);
    mColorGreen = color(R.color.text_green);
    mColorBlue = color(R.color.text_blue);
    mColorOrange = color(R.color.text_orange);
    mColorFillWhite = color(R.color.white);
    mColorFillRed = color(R.color.fill_red);
    mColorFillGreen = color(R.color.fill_green);
    mColorFillBlue = color(R.color.fill_blue);
    mColorFillOrange = color(R.color.fill_orange);

    mFillDefault = rootView.findViewById(R.id.fill_default);
    mFillRed = rootView.findViewById(R.id.fill_red);
    mFillGreen = rootView.findViewById(R.id.fill_green);
    mFillBlue = rootView.findViewById(R.id.fill_blue);
    mFillOrange = rootView.findViewById(R.id.fill_orange);
    mActionBold = rootView.findViewById(R.id.action_bold);
    mActionItalic = rootView.findViewById(R.id.action_italic);
    mActionUnderline = rootView.findViewById(R.id.action_underline);
    mActionStrikeThrough = rootView.findViewById(R.id.action_strikethrough);
    mActionFill = rootView.findViewById(R.id.action_fill);
    mActionColor = rootView.findViewById(R.id.action_color);
    mActionIndent = rootView.findViewById(R.id.action_indent);
    mActionOutdent = rootView.findViewById(R.id.action_outdent);
    mActionAlignLeft = rootView.findViewById(R.id.action_align_left);
    mActionAlignCenter = rootView.findViewById(R.id.action_align_center);
    mActionAlignRight = rootView.findViewById(R.id.action_align_right);
    mActionBullets = rootView.findViewById(R.id.action_bullets);
    mActionNumbers = rootView.findViewById(R.id.action_numbers);
    mLayoutFill = rootView.findViewById(R.id.layout_fill);

    mActionBold.setOnClickListener(v -> onBoldClicked());
    mActionItalic.setOnClickListener(v -> onItalicClicked());
    mActionUnderline.setOnClickListener(v -> onUnderlineClicked());
    mActionStrikeThrough.setOnClickListener(v -> onStrikeThroughClicked());
    mActionFill.setOnClickListener(v -> onHighlightClicked());
    mActionColor.setOnClickListener(v -> onColorClicked());
    mFillDefault.setOnClickListener(v -> onFillDefault());
    mFillRed.setOnClickListener(v -> onFillRed());
    mFillGreen.setOnClickListener(v -> onFillGreen());
    mFillBlue.setOnClickListener(v -> onFillBlue());
    mFillOrange.setOnClickListener(v -> onFillOrange());
    mActionIndent.setOnClickListener(v -> onIndentClicked());
    mActionOutdent.setOnClickListener(v -> onOutdentClicked());
    mActionAlignLeft.setOnClickListener(v -> onAlignLeftClicked());
    mActionAlignCenter.setOnClickListener(v -> onAlignCenterClicked());
    mActionAlignRight.setOnClickListener(v -> onAlignRightClicked());
    mActionBullets.setOnClickListener(v -> onBulletsClicked());
    mActionNumbers.setOnClickListener(v -> onNumbersClicked());
    rootView.findViewById(R.id.action_clear).setOnClickListener(v -> onClearClicked());

  }

  /**
   * Resolves a color resource into a ColorStateList through this view's context.
   */
  private ColorStateList color(final int color) {
    return ContextCompat.getColorStateList(getContext(), color);
  }

  /**
   * Palette mode: BACKGROUND colors the text background, and TEXT colors the text itself.
   */
  enum ColorType {
    BACKGROUND,
    TEXT
  }

  /**
   * Called after each editor command, including color picks, but not when the palette only opens
   * or closes.
   */
  public interface OnFormattingChangedListener {
    void onFormattingChanged();
  }
}
