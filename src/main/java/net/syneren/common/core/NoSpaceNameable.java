package net.syneren.common.core;

/**
 * Something named that also offers its name without spaces, for matching typed names.
 */
public interface NoSpaceNameable {

    String getNoSpaceName();

}
