/**
 * An actor that only shows an effect. The minimap leaves such actors out.
 */
public class EffectActor extends Actor {
}
