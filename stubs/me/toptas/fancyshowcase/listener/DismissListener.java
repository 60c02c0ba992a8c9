// Stand-in for me.toptas.fancyshowcase.listener.DismissListener (FancyShowCaseView library, not served by any
// repository): told when a FancyShowCaseView is dismissed, or skipped because its id was shown before.
package me.toptas.fancyshowcase.listener;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
