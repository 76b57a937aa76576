package org.dornevia.api.util;

/**
 * This interface establiches the way in which a given parameter can be tested
 * to decide if it filters in or out. This method must be used for later objects
 * to decide if they filter in a given list or not. An example of the filter
 * could hold a string for which only obtain the strings that have a length of
 * three characters. This three character are specified in the internal state
 * of the class and the method test is the one in charge to determine it.
 */
public interface Filter<T> {

  /**
   * This method determines if a value passed as parameter should be filtered
   * or not. This method could be stateful since it could read information from
   * the state of the object that this one references in, less this object to be
   * static.
   * 
   * @param e
   *            the value to be filtered or not.
   * @return whether the value passes the filter.
   */
  public boolean test(T e);

}
