package com.fenlaro.morgame.gameitem;

/**
 * Marks the parsers of the more-game XML lists (game elements, each with a gameinfo element).
 */
public interface IConstantTagName {
}
