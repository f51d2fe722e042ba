/*
 * Keeps an indexed list of coordinate values of type T for a subclass that defines how one item is
 * copied. The copy constructor and setItems pass each source element through copyItem, so how deep
 * a copy goes depends on the subclass. get returns null, and set does nothing, for an index
 * outside 0..size-1, while add appends.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;

public abstract class CoordinateList<T> {
    private ArrayList<T> items;

    /**
     * Starts with size null entries, and a size of zero or less leaves the list empty; for
     * example, size 3 gives [null, null, null].
     */
    public CoordinateList(int size) {
        this.items = new ArrayList<>();
        this.resize(size);
    }

    /**
     * A null source gives an empty list rather than an exception.
     */
    public CoordinateList(CoordinateList<T> foo) {
        this.items = new ArrayList<>();
        if (foo != null) {
            this.resize(foo.size());
            this.copyFrom(foo.getItems());
        }

    }

    private void resize(int size) {
        if (size > 0) {
            this.items.clear();

            while(this.items.size() > size) {
                this.items.remove(this.items.size() - 1);
            }

            while(this.items.size() < size) {
                this.items.add(null);
            }

        }
    }

    private void copyFrom(List<T> items) {
        this.items.clear();

        for(T item : items) {
            this.items.add(this.copyItem(item));
        }

    }

    protected abstract T copyItem(T item);

    private List<T> getItems() {
        return this.items;
    }

    /**
     * items must not be null, since its size is read first; afterwards the list holds copies of
     * its elements in the same order.
     */
    public void setItems(List<T> items) {
        this.resize(items.size());
        this.copyFrom(items);
    }

    public T get(int index) {
        return this.isValidIndex(index) ? this.items.get(index) : null;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.items.size();
    }

    public void set(T item, int index) {
        if (this.isValidIndex(index)) {
            this.items.set(index, item);
        }

    }

    public void add(T item) {
        this.items.add(item);
    }

    public int size() {
        return this.items.size();
    }

    /**
     * For example, items 1.0 and null print as "[Coords] size = 2:[0]: 1.0/[1]: null/".
     */
    public String toString() {
        if (this.items != null) {
            StringBuilder sb = new StringBuilder("[Coords] size = " + this.items.size() + ":");

            for(int i = 0; i < this.items.size(); ++i) {
                T item = this.items.get(i);
                String val = "null";
                if (item != null) {
                    val = item.toString();
                }

                sb.append("[" + i + "]: " + val + "/");
            }

            return sb.toString();
        } else {
            return "[Coords] (empty)";
        }
    }

    /**
     * Combines the list hash with the size; equal lists have equal sizes, so this stays consistent
     * with equals.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + (this.items == null ? 0 : this.items.hashCode());
        result = 31 * result + (this.items == null ? 0 : this.items.size());
        return result;
    }

    /**
     * Lists of different runtime subclasses never compare equal, even when their items match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            CoordinateList other = (CoordinateList) obj;
            if (this.items == null) {
                if (other.items != null) {
                    return false;
                }
            } else if (!this.items.equals(other.items)) {
                return false;
            }

            return true;
        }
    }
}
