package com.oblalio.settings.floatautosetting;

/**
 * @describe: 描述：悬浮框权限设置中，已去开启的一步的标记
 */
public class FloatAccessBean {
}
