#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars/{main,test}: their classes go onto the class
# path (target/classes, target/test-classes), and one aapt run over the app's resources and every AAR's resources
# writes the R classes (target/generated-sources/r) and the resource table that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
res_args=(-S src/main/res)
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    [ "$kind" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir=$target/aar/$kind/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      # SmartRefreshLayout 2.1.0 was built against the old Support Library.
      case $(basename "$aar") in
        io.github.scwang90.*)
          [ -s "$target/jetifier.classpath" ] || mvn -B -q -f build/jetifier-pom.xml dependency:build-classpath \
            -Dmdep.outputFile="$target/jetifier.classpath"
          java -cp "$(cat "$target/jetifier.classpath")" build/Jetify.java "$aar" ;;
      esac
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
      done
      touch "$dir"
    fi
    # Material is on the class path for SmartRefreshLayout's CoordinatorLayout check only: its resources and R
    # class are left out, since src/main/java holds com.google.android.material.R$drawable.
    case $(basename "$aar") in com.google.android.material.*) continue ;; esac
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
