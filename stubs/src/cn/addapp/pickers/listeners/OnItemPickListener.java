// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): answer of a single-column picker.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
