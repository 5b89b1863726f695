/*
 * Abstract subclass of BaseActivity that adds no members of its own.
 */
package com.galvitro.zxread.activity.task.remote;

import com.galvitro.zxread.base.BaseActivity;

public abstract class UnionBaseActivity extends BaseActivity {
}
