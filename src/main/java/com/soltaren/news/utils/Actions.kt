/*
 * Holds request codes; REQUEST_IMAGE is the default result code used by showcamrae.
 */
package com.soltaren.news.utils

object Actions {
  //相册
  val REQUEST_IMAGE = 101
}
