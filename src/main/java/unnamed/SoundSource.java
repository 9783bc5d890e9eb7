package unnamed;

/**
 * A sound-producing node (AudioBuffer, AudioClip).
 */
public interface SoundSource {
}
