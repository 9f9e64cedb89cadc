// Stand-in for android.support.v7.widget.ActionMenuPresenter (appcompat-v7): the presenter of an ActionMenuView's items and overflow button. The project names it only in reflection on appcompat's private fields (which the framework Toolbar keeps to itself), so it has no members here.
package android.support.v7.widget;

public class ActionMenuPresenter {
}
