/*
 * Empty abstract AppCompatActivity base that adds no behaviour of its own.
 */
package com.torvolin.custom_common.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CoreBaseActivity extends AppCompatActivity {
}
