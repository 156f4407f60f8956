package com.lorrotix.jilu.gpufilter.helper

/** Filters offered in FilterWindow; title is the label shown. */
enum class MagicFilterType(val title: String) {
    NONE("原图"), WARM("暖阳"), COOL("清冷"), ROMANCE("浪漫"), SUNSET("日落"), BLACKWHITE("黑白")
}
