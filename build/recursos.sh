#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar, target/aar-test), puts their classes on the class
# path, links the app's resources with theirs through aapt (v1) into target/resources.ap_ and the R
# classes, and writes the file through which Robolectric finds the manifest and the resources.
# Called by the pom (exec-maven-plugin) from the project's folder; $1 is framework-res.apk.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
base=$(pwd)
alvo=$base/target

desempacotar() { # $1 = folder with .aar files, $2 = classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    # the test folder gets only the AARs that the main one lacks
    if [ "$1" != "$alvo/aar" ] && [ -e "$alvo/aar/$(basename "$aar")" ]; then continue; fi
    pasta=$alvo/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$pasta" ]; then
      mkdir -p "$pasta"
      unzip -oq "$aar" -d "$pasta"
    fi
    for jar in "$pasta"/classes.jar "$pasta"/libs/*.jar; do
      # unzip exits 11 when a jar has no META-INF to leave out
      if [ -e "$jar" ]; then unzip -oqq "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
desempacotar "$alvo/aar" "$alvo/classes"
desempacotar "$alvo/aar-test" "$alvo/test-classes"

recursos=()
pacotes=()
for aar in "$alvo"/aar/*.aar; do
  pasta=$alvo/aar-unpacked/$(basename "$aar" .aar)
  pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$pasta/AndroidManifest.xml" | head -n 1)
  if [ -d "$pasta/res" ] && [ -n "$(ls -A "$pasta/res")" ]; then recursos+=(-S "$pasta/res"); fi
  # androidx.cardview keeps its own R (src/main/java/androidx/cardview/R.java).
  if [ -n "$pacote" ] && [ "$pacote" != "androidx.cardview" ]; then pacotes+=("$pacote"); fi
done
# Every br.com.norvolin.X package whose code reads br.com.norvolin.X.R gets the same R.
for pacote in $(grep -rhoE 'br\.com\.norvolin\.[a-z]+\.R\b' src/main/java stubs/java 2>/dev/null | sort -u); do
  pacotes+=("${pacote%.R}")
done
extras=$(printf '%s\n' "${pacotes[@]}" | sort -u | paste -sd: -)

rm -rf "$alvo/generated-sources/r"
mkdir -p "$alvo/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" --auto-add-overlay \
  -I "$framework" -F "$alvo/resources.ap_" -J "$alvo/generated-sources/r" --extra-packages "$extras"

mkdir -p "$alvo/test-classes/com/android/tools"
cat > "$alvo/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$alvo/resources.ap_
android_custom_package=br.com.norvolin
EOF
