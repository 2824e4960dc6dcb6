package com.hjq.toast.config;

/** Stand-in for the toast library's style type; IToastStyle_CC only names it. */
public interface IToastStyle {
}
