/*
 * Generic single-method contract that turns a value of type F into a value of type T.
 */
package com.ixnefen.pi_iroom.utils;

public interface Converter<F, T> {
  T convert(F from);
}
