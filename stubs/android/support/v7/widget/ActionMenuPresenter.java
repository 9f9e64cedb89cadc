// Stand-in for android.support.v7.widget.ActionMenuPresenter (appcompat-v7): the presenter of an ActionMenuView's items and overflow button. The project names it only in reflection on appcompat's private fields; here the framework's ActionMenuView keeps its presenter to itself, so this has no members.
package android.support.v7.widget;

public class ActionMenuPresenter {
}
