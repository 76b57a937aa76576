package org.dornevia.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Filtered list is a version of the list interface that includes the posibility
 * of adding filters. This idea also adds the posibility to exclude manually
 * registers from those filtered lists. This list acts only as a read reference
 * to the current list while filters are active: modifying operations are
 * ignored until the filters are cleared. Be warned that this is the last
 * filtered version of the list.
 */
public class FilterList<E> implements List<E> {

  /**
   * Full contents. While filters are active only clear changes it, since every other mutator
   * returns early then.
   */
  private List<E> list;   //the internal list
  /**
   * Null means no filter is active and every call goes to list. Non-null is a separate list built
   * by addFilter, or by hide when no filter is active, and edited only by hide and unHide.
   */
  private List<E> filtered;   //the list with filtered values only

  
  /**
   * Generates a new, empty, filtered list.
   */
  public FilterList() {
    list = new ArrayList<>();
    filtered = null;
  }

  
  /**
   * Generates a new, filled with the values of the <em>collection</em> spcified,
   * filtered list.
   * 
   * @param    c
   *           the java reference collection.
   */
  public FilterList(Collection<? extends E> c) {
    // The collection is copied, so later changes to c are not seen here; c must not be null.
    list = new ArrayList<>(c);
    filtered = null;
  }
  
  
  
  /**
   * Adds a filter to this list. That filter includes a method to know which
   * objects are filtered and which are not. Concatenated filters will concatenate
   * each other with an and logic. For specific needs the filters should be
   * created.
   *
   * @param       filter
   *              the new filter to be added.
   * @return      whether the filter could be added.
   */
  public boolean addFilter(Filter<E> filter) {
    // Filters combine with AND because each pass starts from the current view. Example: list
    // [1,2,3,4], an even filter gives [2,4], then a greater-than-2 filter gives [4]. Hidden
    // elements stay out, revealed ones are tested again, and on an empty view the filter is never
    // called.
    List<E> aux = new ArrayList<>();
    if (filtered == null) {
      for (E e : list) {
        if (filter.test(e)) aux.add(e);
      }
    } else {
      for (E e : filtered) {
        if (filter.test(e)) aux.add(e);
      }
    }
    filtered = aux;
    return true;
  }
  
  
  /**
   * Removes all the filters in order to view the original list.
   */
  public void clearFilters() {
    filtered = null;
  }
  
  
  /**
   * Remove the element sent as an argument from the filtered list. If it is
   * hidden or not belonging to the list originally, it will do nothing.
   *
   * @param     e
   *            the element to be removed.
   * @return    whether the element was in the filtered list or not.
   */
  public boolean hide(E e) {
    // Only the first equal occurrence is removed, so a value present twice in the view stays
    // visible once. With no filter the view is the whole list, so hiding starts from a copy of it.
    if (filtered == null) {
      if (!list.contains(e)) return false;
      filtered = new ArrayList<>(list);
    }
    return filtered.remove(e);
  }
  
  
  /**
   * Adds the element <em>e</em> to the filtered list. This element must be
   * previously added originally or a filter added in such way that it makes
   * it visible.
   * 
   * @param      e
   *             the element to be revealed.
   * @return     whether the element was already in the filtered list, it was
   *             actually visible.
   */
  public boolean unHide(E e) {
    if (filtered == null) {
      return list.contains(e);
    } else if (filtered.contains(e)) {
      return true;
    } else if (!list.contains(e)) {
      return false;
    }
    // The element is appended at the end of the view, not restored to its place in list. A value
    // already visible once cannot gain a second visible copy.
    return filtered.add(e);
  }
  
  
  //base list interface implementation
  
  
  @Override
  public boolean add(E e) {
    // While filters are active every mutator refuses without touching list, returning false, doing
    // nothing or returning null, never throwing.
    if (filtered != null) {
      return false;
    }
    return list.add(e);
  }


  @Override
  public void add(int pos, E e) {
    if (filtered != null) {
      return;
    }
    list.add(pos, e);
  }


  @Override
  public boolean addAll(Collection<? extends E> collection) {
    if (filtered != null) {
      return false;
    }
    return list.addAll(collection);
  }


  @Override
  public boolean addAll(int pos, Collection<? extends E> collection) {
    if (filtered != null) {
      return false;
    }
    return list.addAll(pos, collection);
  }


  @Override
  public void clear() {
    // The only mutator that acts while filtered; it also drops all filters and hidden state.
    list.clear();
    filtered = null;
  }


  @Override
  public boolean contains(Object o) {
    if (filtered != null) {
      return filtered.contains(o);
    }
    return list.contains(o);
  }


  @Override
  public boolean containsAll(Collection<?> collection) {
    if (filtered != null) {
      return filtered.containsAll(collection);
    }
    return list.containsAll(collection);
  }


  @Override
  public E get(int pos) {
    // Indexes refer to positions in the visible view while filtered, not to positions in the full
    // list.
    if (filtered != null) {
      return filtered.get(pos);
    }
    return list.get(pos);
  }


  @Override
  public int indexOf(Object o) {
    if (filtered != null) {
      return filtered.indexOf(o);
    }
    return list.indexOf(o);
  }


  @Override
  public boolean isEmpty() {
    if (filtered != null) {
      return filtered.isEmpty();
    }
    return list.isEmpty();
  }


  @Override
  public Iterator<E> iterator() {
    if (filtered != null) {
      return filtered.iterator();
    }
    return list.iterator();
  }


  @Override
  public int lastIndexOf(Object o) {
    if (filtered != null) {
      return filtered.lastIndexOf(o);
    }
    return list.lastIndexOf(o);
  }


  @Override
  public ListIterator<E> listIterator() {
    if (filtered != null) {
      return filtered.listIterator();
    }
    return list.listIterator();
  }


  @Override
  public ListIterator<E> listIterator(int pos) {
    if (filtered != null) {
      return filtered.listIterator(pos);
    }
    return list.listIterator(pos);
  }


  @Override
  public boolean remove(Object o) {
    if (filtered != null) {
      return false;
    }
    return list.remove(o);
  }


  @Override
  public E remove(int pos) {
    if (filtered != null) {
      // While filtered this returns null, which a caller cannot tell apart from a removed null
      // element.
      return null;
    }
    return list.remove(pos);
  }


  @Override
  public boolean removeAll(Collection<?> collection) {
    if (filtered != null) {
      return false;
    }
    return list.removeAll(collection);
  }


  @Override
  public boolean retainAll(Collection<?> collection) {
    if (filtered != null) {
      return false;
    }
    return list.retainAll(collection);
  }


  @Override
  public E set(int pos, E e) {
    if (filtered != null) {
      return null;
    }
    return list.set(pos, e);
  }


  @Override
  public int size() {
    if (filtered != null) {
      return filtered.size();
    }
    return list.size();
  }


  @Override
  public List<E> subList(int start, int end) {
    if (filtered != null) {
      return filtered.subList(start, end);
    }
    // Without filters the sublist is a view backed by list, so structural changes to this list
    // afterwards invalidate it.
    return list.subList(start, end);
  }


  @Override
  public Object[] toArray() {
    if (filtered != null) {
      return filtered.toArray();
    }
    return list.toArray();
  }


  @Override
  public <T> T[] toArray(T[] array) {
    if (filtered != null) {
      return filtered.toArray(array);
    }
    return list.toArray(array);
  }


  @Override
  public String toString() {
    if (filtered != null) {
      return filtered.toString();
    }
    return list.toString();
  }
  
}
