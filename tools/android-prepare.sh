#!/usr/bin/env bash
# Run by Maven at generate-sources. AndroidX comes as AARs, which Maven cannot put on a class path:
# their classes are unpacked into target/classes (main) and target/test-classes (test), and their
# resources are packaged with the app's by Debian's aapt, which also writes an R class for each
# library package. The app's own R.java is the committed one.
set -eu
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar/res $out/generated-sources/r
mkdir -p $out/aar/res $out/generated-sources/r $out/classes $out/test-classes
packages=()
resdirs=()
for scope in main test; do
    dest=$out/classes
    [ $scope = test ] && dest=$out/test-classes
    for f in $out/aar/$scope/*; do
        case $f in
            *compose-compiler-plugin*) ;;
            *.jar) unzip -qo "$f" -x 'module-info.class' 'META-INF/versions/*' -d $dest ;;
            *.aar)
                x=$out/aar/res/$(basename "$f" .aar)
                unzip -qo "$f" -d "$x"
                for j in "$x"/classes.jar "$x"/libs/*.jar; do
                    [ -f "$j" ] && unzip -qo "$j" -x 'module-info.class' 'META-INF/versions/*' -d $dest
                done
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x"/AndroidManifest.xml | head -n 1)")
                if [ -d "$x"/res ]; then
                    # aapt knows API 29: drop android:lStar (API 31) and spell out aapt2's <id/>.
                    find "$x"/res -name '*.xml' -exec sed -i -e '/android:lStar/d' \
                        -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
                    resdirs+=(-S "$x"/res)
                fi ;;
        esac
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F $out/app.ap_ -J $out/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
rm $out/generated-sources/r/com/velratra/pro/R.java
