/*
 * A concrete one-login listener that adds nothing and keeps all of AbstractTwOneLoginListener's
 * behavior.
 */
package com.teldetro.gamesdk.internal.user;

import com.teldetro.gamesdk.onelogin.AbstractTwOneLoginListener;

public class NofOneLoginListenerImpl extends AbstractTwOneLoginListener{
}
