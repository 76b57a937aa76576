package org.dornevia.api.util;

import java.util.Collection;

/**
 * This is an stats filter list. This is a statistically enabled filter list. A
 * filter list is default implementation of a filtered list where this filtered
 * list can be operated manually to hide items or not. This stats list is
 * controlled in such way that every time that this list is modified, its stats
 * are marked as outdated, so they can be recalculated by {@link #calc()}.
 * <br>
 * This list is not intended to be used as the supreme solver of the problem of
 * stats usage of lists, it only makes the calculation easier on predefined in
 * the operations performed in the general case.
 */
public abstract class StatsFilterList<E> extends FilterList<E> {

  /**
   * False means calc must recompute from scratch. Every override below clears it before
   * delegating, even when the superclass refuses the change because filters are active. Read-only
   * methods are inherited and leave it untouched.
   */
  protected boolean stats = false;  //holds if the statistics have been calculated


  /**
   * Generates a new, empty, stats filter list.
   */
  public StatsFilterList() {
    super();
  }


  /**
   * Generates a new, filled with the elements of <em>collection</em>, stats 
   * filter list.
   *
   * @param    c
   *           the reference collection.
   */
  public StatsFilterList(Collection<? extends E> c) {
    super(c);
  }


  /**
   * This method is to be implemented for every possible case of implementation
   * of this method. The logic of this method is to keep internally the stats 
   * of the current selected objects in the state of the implementing class.
   * To maximize the efficinecy of its calculation, the method calc could be 
   * optimized if the boolean <em>stats</em> of this class holds true, the 
   * previous state values should be reused.
   */
  protected abstract void calc();


  //filter list operations


  @Override
  public boolean addFilter(Filter<E> filter) {
    // Cleared before delegating so that an exception from the filter still leaves the stats marked
    // outdated.
    stats = false;
    return super.addFilter(filter);
  }


  @Override
  public void clearFilters() {
    stats = false;
    super.clearFilters();
  }


  @Override
  public boolean hide(E e) {
    stats = false;
    return super.hide(e);
  }
  
  
  @Override
  public boolean unHide(E e) {
    stats = false;
    return super.unHide(e);
  }
  
  
  //filter list interface implementation
  
  
  @Override
  public boolean add(E e) {
    // Clearing even when super.add returns false costs one needless recalculation but never leaves
    // stale stats.
    stats = false;
    return super.add(e);
  }


  @Override
  public void add(int pos, E e) {
    stats = false;
    super.add(pos, e);
  }


  @Override
  public boolean addAll(Collection<? extends E> collection) {
    stats = false;
    return super.addAll(collection);
  }


  @Override
  public boolean addAll(int pos, Collection<? extends E> collection) {
    stats = false;
    return super.addAll(pos, collection);
  }


  @Override
  public void clear() {
    // clear also drops the filters, so both the full contents and the view have changed.
    stats = false;
    super.clear();
  }


  @Override
  public boolean remove(Object o) {
    stats = false;
    return super.remove(o);
  }


  @Override
  public E remove(int pos) {
    stats = false;
    return super.remove(pos);
  }


  @Override
  public boolean removeAll(Collection<?> collection) {
    stats = false;
    return super.removeAll(collection);
  }


  @Override
  public boolean retainAll(Collection<?> collection) {
    stats = false;
    return super.retainAll(collection);
  }


  @Override
  public E set(int pos, E e) {
    stats = false;
    return super.set(pos, e);
  }
  
}
