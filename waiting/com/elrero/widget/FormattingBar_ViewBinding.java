/*
 * Connects a FormattingBar to its child views. Each formatting button is looked up by id, stored
 * in a field of the bar where one exists, and given a click listener that forwards to the matching
 * handler method on the bar. Two container views are stored without listeners, one button has a
 * listener but no field, and ten color state lists are read from resources. The binding keeps its
 * own reference to every clickable view, so unbind can clear the bar's fields, then detach all
 * nineteen listeners and drop those references.
 */
package com.elrero.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrero.core.R;

public class FormattingBar_ViewBinding implements Unbinder {
  private FormattingBar target;

  /**
   * These fields track the listeners attached in the constructor; each one must be non-null when
   * unbind runs, because unbind calls setOnClickListener on it without a check.
   */
  private View fillDefaultView;
  private View fillRedView;
  private View fillGreenView;
  private View fillBlueView;
  private View fillOrangeView;
  private View boldView;
  private View italicView;
  private View underlineView;
  private View strikeThroughView;
  private View highlightView;
  private View colorView;
  private View indentView;
  private View outdentView;
  private View alignLeftView;
  private View alignCenterView;
  private View alignRightView;
  private View bulletsView;
  private View numbersView;
  private View clearView;

  /**
   * Uses the bar itself as the view tree to search. This requires FormattingBar to be a View whose
   * own hierarchy holds every id looked up below, before this constructor runs.
   */
  public FormattingBar_ViewBinding(FormattingBar target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous listeners capture it; they keep calling into the bar
   * until unbind replaces them with null.
   */
  public FormattingBar_ViewBinding(final FormattingBar target, View source) {
    this.target = target;

    // For each of the five fill swatches, the view is found, cast to ImageButton for the field,
    // and given a listener; a missing id, or a view that is not an ImageButton, throws
    // IllegalStateException with the quoted description.
    fillDefaultView = Utils.findRequiredView(source, R.id.fill_default, "field 'mFillDefault' and method 'onFillDefault'");
    target.mFillDefault = Utils.castView(fillDefaultView, R.id.fill_default, "field 'mFillDefault'", ImageButton.class);
    // A repeat click that arrives before Butter Knife re-enables clicks on the next main-thread
    // pass is ignored, so a double tap applies the fill once.
    fillDefaultView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillDefault();
      }
    });

    fillRedView = Utils.findRequiredView(source, R.id.fill_red, "field 'mFillRed' and method 'onFillRed'");
    target.mFillRed = Utils.castView(fillRedView, R.id.fill_red, "field 'mFillRed'", ImageButton.class);
    fillRedView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillRed();
      }
    });

    fillGreenView = Utils.findRequiredView(source, R.id.fill_green, "field 'mFillGreen' and method 'onFillGreen'");
    target.mFillGreen = Utils.castView(fillGreenView, R.id.fill_green, "field 'mFillGreen'", ImageButton.class);
    fillGreenView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillGreen();
      }
    });

    fillBlueView = Utils.findRequiredView(source, R.id.fill_blue, "field 'mFillBlue' and method 'onFillBlue'");
    target.mFillBlue = Utils.castView(fillBlueView, R.id.fill_blue, "field 'mFillBlue'", ImageButton.class);
    fillBlueView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillBlue();
      }
    });

    fillOrangeView = Utils.findRequiredView(source, R.id.fill_orange, "field 'mFillOrange' and method 'onFillOrange'");
    target.mFillOrange = Utils.castView(fillOrangeView, R.id.fill_orange, "field 'mFillOrange'", ImageButton.class);
    fillOrangeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillOrange();
      }
    });

    // The action buttons are stored in plain View fields, so no cast is made and any view type
    // under this id is accepted.
    boldView = Utils.findRequiredView(source, R.id.action_bold, "field 'mActionBold' and method 'onBoldClicked'");
    target.mActionBold = boldView;
    boldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoldClicked();
      }
    });

    italicView = Utils.findRequiredView(source, R.id.action_italic, "field 'mActionItalic' and method 'onItalicClicked'");
    target.mActionItalic = italicView;
    italicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItalicClicked();
      }
    });

    underlineView = Utils.findRequiredView(source, R.id.action_underline, "field 'mActionUnderline' and method 'onUnderlineClicked'");
    target.mActionUnderline = underlineView;
    underlineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnderlineClicked();
      }
    });

    strikeThroughView = Utils.findRequiredView(source, R.id.action_strikethrough, "field 'mActionStrikeThrough' and method 'onStrikeThroughClicked'");
    target.mActionStrikeThrough = strikeThroughView;
    strikeThroughView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStrikeThroughClicked();
      }
    });

    // The view under action_fill is stored in mActionFill, yet its click calls onHighlightClicked;
    // renaming either side must keep this pairing.
    highlightView = Utils.findRequiredView(source, R.id.action_fill, "field 'mActionFill' and method 'onHighlightClicked'");
    target.mActionFill = highlightView;
    highlightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighlightClicked();
      }
    });

    colorView = Utils.findRequiredView(source, R.id.action_color, "field 'mActionColor' and method 'onColorClicked'");
    target.mActionColor = colorView;
    colorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorClicked();
      }
    });

    indentView = Utils.findRequiredView(source, R.id.action_indent, "field 'mActionIndent' and method 'onIndentClicked'");
    target.mActionIndent = indentView;
    indentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndentClicked();
      }
    });

    outdentView = Utils.findRequiredView(source, R.id.action_outdent, "field 'mActionOutdent' and method 'onOutdentClicked'");
    target.mActionOutdent = outdentView;
    outdentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutdentClicked();
      }
    });

    // The alignment buttons follow the same pattern: each click reaches exactly one handler on the
    // bar, and a handler renamed on the bar must be renamed here too.
    alignLeftView = Utils.findRequiredView(source, R.id.action_align_left, "field 'mActionAlignLeft' and method 'onAlignLeftClicked'");
    target.mActionAlignLeft = alignLeftView;
    alignLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlignLeftClicked();
      }
    });

    alignCenterView = Utils.findRequiredView(source, R.id.action_align_center, "field 'mActionAlignCenter' and method 'onAlignCenterClicked'");
    target.mActionAlignCenter = alignCenterView;
    alignCenterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlignCenterClicked();
      }
    });

    alignRightView = Utils.findRequiredView(source, R.id.action_align_right, "field 'mActionAlignRight' and method 'onAlignRightClicked'");
    target.mActionAlignRight = alignRightView;
    alignRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlignRightClicked();
      }
    });

    // If several ids are missing, the first failing lookup throws, so the order of these blocks
    // decides which field the error names.
    bulletsView = Utils.findRequiredView(source, R.id.action_bullets, "field 'mActionBullets' and method 'onBulletsClicked'");
    target.mActionBullets = bulletsView;
    bulletsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBulletsClicked();
      }
    });

    numbersView = Utils.findRequiredView(source, R.id.action_numbers, "field 'mActionNumbers' and method 'onNumbersClicked'");
    target.mActionNumbers = numbersView;
    numbersView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumbersClicked();
      }
    });

    // These two containers get fields but no listeners; mLayoutScroll is cast to
    // HorizontalScrollView and throws if the layout uses another type.
    target.mLayoutFill = Utils.findRequiredView(source, R.id.layout_fill, "field 'mLayoutFill'");
    target.mLayoutScroll = Utils.findRequiredViewAsType(source, R.id.layout_scroll, "field 'mLayoutScroll'", HorizontalScrollView.class);

    // The clear button has a listener but no field on the bar, so the description names only the
    // method, and unbind has no bar field to null for it.
    clearView = Utils.findRequiredView(source, R.id.action_clear, "method 'onClearClicked'");
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });

    // The colors are read as ColorStateList rather than single ints, so each can carry values that
    // depend on view state; they are resolved once from the source context, and unbind does not
    // clear them.
    Context context = source.getContext();
    target.mColorFillWhite = ContextCompat.getColorStateList(context, R.color.white);
    target.mColorFillGreen = ContextCompat.getColorStateList(context, R.color.fill_green);
    target.mColorFillRed = ContextCompat.getColorStateList(context, R.color.fill_red);
    target.mColorFillBlue = ContextCompat.getColorStateList(context, R.color.fill_blue);
    target.mColorFillOrange = ContextCompat.getColorStateList(context, R.color.fill_orange);
    target.mColorBlack = ContextCompat.getColorStateList(context, R.color.black);
    target.mColorGreen = ContextCompat.getColorStateList(context, R.color.text_green);
    target.mColorRed = ContextCompat.getColorStateList(context, R.color.text_red);
    target.mColorBlue = ContextCompat.getColorStateList(context, R.color.text_blue);
    target.mColorOrange = ContextCompat.getColorStateList(context, R.color.text_orange);
  }

  /**
   * Releases the binding in a fixed order: capture and clear target, null the bar's twenty view
   * fields, then detach and drop each listener view.
   */
  @Override
  public void unbind() {
    FormattingBar target = this.target;
    // A second call sees the null target set below and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFillDefault = null;
    target.mFillRed = null;
    target.mFillGreen = null;
    target.mFillBlue = null;
    target.mFillOrange = null;
    target.mActionBold = null;
    target.mActionItalic = null;
    target.mActionUnderline = null;
    target.mActionStrikeThrough = null;
    target.mActionFill = null;
    target.mActionColor = null;
    target.mActionIndent = null;
    target.mActionOutdent = null;
    target.mActionAlignLeft = null;
    target.mActionAlignCenter = null;
    target.mActionAlignRight = null;
    target.mActionBullets = null;
    target.mActionNumbers = null;
    target.mLayoutFill = null;
    target.mLayoutScroll = null;

    // Removing the listeners stops later clicks from reaching handlers on a bar whose view fields
    // are now null; clearView is included even though the bar has no field for it.
    fillDefaultView.setOnClickListener(null);
    fillDefaultView = null;
    fillRedView.setOnClickListener(null);
    fillRedView = null;
    fillGreenView.setOnClickListener(null);
    fillGreenView = null;
    fillBlueView.setOnClickListener(null);
    fillBlueView = null;
    fillOrangeView.setOnClickListener(null);
    fillOrangeView = null;
    boldView.setOnClickListener(null);
    boldView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    underlineView.setOnClickListener(null);
    underlineView = null;
    strikeThroughView.setOnClickListener(null);
    strikeThroughView = null;
    highlightView.setOnClickListener(null);
    highlightView = null;
    colorView.setOnClickListener(null);
    colorView = null;
    indentView.setOnClickListener(null);
    indentView = null;
    outdentView.setOnClickListener(null);
    outdentView = null;
    alignLeftView.setOnClickListener(null);
    alignLeftView = null;
    alignCenterView.setOnClickListener(null);
    alignCenterView = null;
    alignRightView.setOnClickListener(null);
    alignRightView = null;
    bulletsView.setOnClickListener(null);
    bulletsView = null;
    numbersView.setOnClickListener(null);
    numbersView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
