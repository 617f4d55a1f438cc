// Stand-in for JDeveloper's Exported annotation: a marker only.
package oracle.javatools.annotations;

public @interface Exported
{
}
