// Stand-in for WTHIT's mcp.mobius.waila.api.TooltipPosition.
package mcp.mobius.waila.api;

/** The parts of a WTHIT tooltip. */
public enum TooltipPosition { HEAD, BODY, TAIL }
