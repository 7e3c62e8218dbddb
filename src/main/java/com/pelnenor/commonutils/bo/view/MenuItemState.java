/*
 * Visibility of one menu entry, plus a lock flag that decides whether later updates may change it.
 * update merges another state for the same MenuItemType into this one.
 */
package com.pelnenor.commonutils.bo.view;

public class MenuItemState {
    private MenuItemType menuItemType;
    private boolean isVisible;
    private boolean visibleStateLock;

    public MenuItemState (MenuItemType menuItemType, boolean isVisible){
        this.menuItemType = menuItemType;
        this.isVisible = isVisible;
        // New items start unlocked, so any update for the same type can change visibility.
        this.visibleStateLock = false;
    }

    public MenuItemType getMenuItemType(){
        return menuItemType;
    }

    public boolean isVisible(){
        return isVisible;
    }

    public boolean isVisibleStateLocked(){
        return visibleStateLock;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setVisibleStateLock(boolean visibleStateLock) {
        this.visibleStateLock = visibleStateLock;
    }

    /**
     * Different types are ignored. With equal lock flags, only visibility is copied. An unlocked
     * item takes a locked incoming state completely. A locked item ignores an unlocked incoming
     * state. Example: this is (visible, locked) and the incoming state is (hidden, unlocked):
     * nothing changes. An update therefore never clears a lock; only setVisibleStateLock can.
     */
    public void update(MenuItemState menuItemState) {
        if (this.menuItemType == menuItemState.getMenuItemType()) {
            if (this.visibleStateLock == menuItemState.isVisibleStateLocked()) {
                this.isVisible = menuItemState.isVisible();
            } else if (!this.visibleStateLock && menuItemState.isVisibleStateLocked()) {
                this.isVisible = menuItemState.isVisible();
                this.visibleStateLock = menuItemState.isVisibleStateLocked();
            }
        }
    }

    public MenuItemState(MenuItemType menuItemType, boolean isVisible, boolean visibleStateLock){
        this.menuItemType = menuItemType;
        this.isVisible = isVisible;
        this.visibleStateLock = visibleStateLock;
    }


}
