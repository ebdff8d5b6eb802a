package neo.xredsys;

/** Denotes section states. */
abstract public class SectionState extends TypeDescriptor
{
}
