package app.graph;

/**
 * Placeholder class.
 */
class Placeholder
{

}

// END OF FILE.
