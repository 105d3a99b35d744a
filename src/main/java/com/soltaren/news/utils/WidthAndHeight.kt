package com.soltaren.news.utils

class WidthAndHeight(var w: Int = 0, var h: Int = 0)
