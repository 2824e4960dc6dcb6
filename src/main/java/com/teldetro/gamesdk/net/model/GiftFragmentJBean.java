package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of "gamecode": the gifts of the game.
 */
public class GiftFragmentJBean extends BaseData<List<GiftDatas>> {
}
