package com.dt.app.ui.me;

/**
 * 我的主页：就是作者主页，作者是自己（memberId 由 MyFragment 放在 extras 里）
 */
public class UserCenterActivity extends ArtistCenterActivity {

}
